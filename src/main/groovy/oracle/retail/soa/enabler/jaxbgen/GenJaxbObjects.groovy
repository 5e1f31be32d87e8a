/*
 * Compiles a fixed set of XML schemas under ./conf into JAXB Java sources by running the XJC
 * compiler facade in-process seven times, one run after another. All runs share one classpath
 * built from jars in the integration library directory and write into the same ./srcgen tree. The
 * first two runs use the non-retail binding file and the rest use the retail one.
 */
package oracle.retail.soa.enabler.jaxbgen

// AntBuilder runs each Ant task as soon as it is called, so the steps below happen in the order
// they are written.
def ant = new AntBuilder()
// This directory and every ./conf and ./srcgen path are relative, so results depend on the
// directory the script is launched from.
def integrationLibDir = "../../integration-lib/"

def PATH = null
ant.path( id: PATH ) {
    fileset( dir: integrationLibDir, includes: "jaxp-api*.jar" )
    fileset( dir: integrationLibDir, includes: "xercesImpl*.jar" )
    fileset( dir: integrationLibDir, includes: "activation*.jar" )
    fileset( dir: integrationLibDir, includes: "jaxb-*.jar" )
    fileset( dir: integrationLibDir, includes: "jaxws-*.jar" )
    fileset( dir: integrationLibDir, includes: "jsr*.jar" )
    fileset( dir: integrationLibDir, includes: "saaj-api*.jar" )
    fileset( dir: integrationLibDir, includes: "saaj-impl*.jar" )
    fileset( dir: integrationLibDir, includes: "stax-ex*.jar" )
    fileset( dir: integrationLibDir, includes: "streambuffer*.jar" )
    fileset( dir: integrationLibDir, includes: "woodstox*.jar" )
    fileset( dir: integrationLibDir, includes: "resolver*.jar" )
    fileset( dir: integrationLibDir, includes: "mimepull*.jar" )
    fileset( dir: integrationLibDir, includes: "http*.jar" )
    fileset( dir: integrationLibDir, includes: "FastInfoset*.jar" )
    fileset( dir: integrationLibDir, includes: "policy*.jar" )
}

println( PATH )

// XJC refuses to write into a missing directory.
ant.mkdir( dir: "./srcgen" )

//Generate Java files from ./conf/ServiceProviderDefLibrary.xsd
ant.java(classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH) {
    // The first argument is the schema to compile.
    arg( value: "./conf/ServiceProviderDefLibrary.xsd" )
    // With -extension, XJC accepts vendor extensions used by the binding files instead of
    // rejecting them.
    arg(value: "-extension")
    // Every run targets the same output directory, so generated packages from all schemas build up
    // in one source tree.
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    // The next run uses this same non-retail binding.
    arg(value: "./conf/nonretailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    arg(value: "./conf/ServiceOpFaultReason.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    arg(value: "./conf/nonretailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    arg(value: "./conf/ServiceOpStatus.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    // From here on, every run uses the retail binding.
    arg(value: "./conf/retailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    arg(value: "./conf/ServiceOpContext.xsd")
    // These two schemas are passed to one run, so XJC compiles them together as one set.
    arg(value: "./conf/MapW3XmlSchemaPackageName.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    arg(value: "./conf/retailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    arg(value: "./conf/RegistryInfo.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    arg(value: "./conf/retailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    arg(value: "./conf/ReferenceId.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    arg(value: "./conf/retailbinding.xjb")
}

ant.java( classname: "com.sun.tools.xjc.XJCFacade",
        fork: "false",
        classpathref: PATH ) {
    // This is the last run, and nothing is cleaned up after it.
    arg(value: "./conf/Nothing.xsd")
    arg(value: "-extension")
    arg(value: "-d")
    arg(value: "./srcgen")

    // Specify where to find resource bindings.
    arg(value: "-b")
    arg(value: "./conf/retailbinding.xjb")
}
