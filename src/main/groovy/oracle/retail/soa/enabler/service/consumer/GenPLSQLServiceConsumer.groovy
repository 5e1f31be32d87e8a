/*
 * Builds a distributable zip for a PL/SQL consumer of a SOAP service described by a WSDL. The
 * constructors turn the base and temp directories into working paths, and setLog can send Ant
 * output to a log file. createServiceConsumerDistributionUnit unpacks a zipped WSDL if needed,
 * then calls generateServiceConsumerArtifact. That step empties the working directories, reads the
 * service and port type names from the WSDL, and forks a Java generator that writes SQL scripts
 * and a proxy jar. The outputs are then zipped with chosen integration library jars, the docs and,
 * for a local WSDL, the WSDL itself.
 */
package oracle.retail.soa.enabler.service.consumer

import org.apache.tools.ant.BuildLogger
import org.apache.tools.ant.DirectoryScanner
import org.apache.tools.ant.NoBannerLogger
import org.apache.tools.ant.Project

/**
 * Generates a PL/SQL service consumer distribution zip from a service WSDL.
 *
 * Usage: Syntax
 * ---------------
 * The service wsdl can be a local file, a zip containing a wsdl, or a remote URL.
 * groovy GenPLSQLServiceConsumer -w <wsdlfile> -i <integrationlibdir> -b <basedir> -t <tempdir>
 * groovy GenPLSQLServiceConsumer -w http://service.example:8888/GetDrillBackForwardURL?WSDL -i <integrationlibdir> -b <basedir> -t <tempdir>
 */
public class GenPLSQLServiceConsumer {
    /**
     * Default builder; setLog and the four-argument constructor each replace it with one bound to
     * a logging project, so Ant tasks report through whichever was set last.
     */
    def ant = new AntBuilder()

    def buildDir
    def outplsqlconsumer
    def distDir
    def docsDir

    /**
     * Set by createServiceConsumerDistributionUnit and read back through getOutZipFile; null until
     * a zip has been built.
     */
    File outZipFilePath

    /**
     * Decides whether the WSDL file goes into the zip; getServiceDetails sets it to true when the
     * WSDL could only be read as a URL.
     */
    def isRemoteWsdl = false

    def integrationLibDir
    String serviceName
    String portTypeName
    def outputFile
    def logDir

    /**
     * Passed as the generator's -endpoint value on every run.
     */
    final String serviceEndPoint = "http://CHANGE_THIS_DURING_INSTALL"
    def PATH
    PrintStream logStream

    /**
     * Runs the three-argument constructor first, then swaps in an AntBuilder whose project logs at
     * info level to the given stream.
     */
    GenPLSQLServiceConsumer(baseDir, localIntLibDir, tempWorkingDir, logStream) {
        this(baseDir, localIntLibDir, tempWorkingDir)
        this.logStream = logStream
        Project myproject = new Project()

        BuildLogger logger = new NoBannerLogger()
        logger.setMessageOutputLevel(Project.MSG_INFO)
        logger.setOutputPrintStream(this.logStream)
        logger.setErrorPrintStream(this.logStream)
        myproject.addBuildListener(logger)

        myproject.init()
        myproject.getBaseDir()
        ant = new AntBuilder(myproject)
    }

    /**
     * Paths are joined by plain string concatenation, so baseDir and tempWorkingDir must end with
     * a separator: with "./" for both, docs resolve to "./docs/", output to "./dist" and
     * "./outplsqlconsumer", and logs to "./log".
     */
    GenPLSQLServiceConsumer(baseDir, localIntLibDir, tempWorkingDir) {
        docsDir=baseDir+"docs/"
        this.integrationLibDir=localIntLibDir
        PATH=buildClasspath()
        this.buildDir = tempWorkingDir+"build/"
        this.distDir = tempWorkingDir+"dist"
        this.outplsqlconsumer=tempWorkingDir+"outplsqlconsumer"
        this.logDir=tempWorkingDir+"log"

        // The log directory is made here because setLog opens outputFile inside it.
        ant.mkdir(dir:this.logDir)
        this.outputFile=this.logDir +"/PLSQL_serviceConsumer.txt"
    }

    /**
     * Must run after construction, since it opens the file named by outputFile; the file is
     * truncated, and debug-level output and errors from later Ant tasks go to it.
     */
    def setLog() {
        Project myproject = new Project()
        BuildLogger logger = new NoBannerLogger()
        logger.setMessageOutputLevel(Project.MSG_DEBUG)
        // Output and errors share one stream so they don't overwrite each other in the log file
        PrintStream logFileStream = new PrintStream(new FileOutputStream(outputFile))
        logger.setOutputPrintStream(logFileStream)
        logger.setErrorPrintStream(logFileStream)
        myproject.addBuildListener(logger)
        myproject.init()
        myproject.getBaseDir()
        ant = new AntBuilder(myproject)
        return ant
    }

    /**
     * Creates the three working directories (Ant's mkdir does not fail on existing ones) and
     * rebuilds the classpath reference used by the generator.
     */
    def setup() {
        ant.mkdir(dir:distDir)
        ant.mkdir(dir:outplsqlconsumer)
        ant.mkdir(dir:buildDir)
        PATH=buildClasspath()
        return PATH
    }

    /**
     * Calls setup first so the filesets point at existing directories, then removes everything
     * under the output and build directories; dist and log are left alone.
     */
    def clean(){
        setup()
        ant.delete() {
            fileset(dir:outplsqlconsumer, includes:"**/**")
            fileset(dir:buildDir, includes:"**/**")
        }
    }

    /**
     * Registers an Ant path of the generator's libraries, matched by name pattern directly inside
     * integrationLibDir; the patterns have no directory part, so subdirectories are not searched.
     * Returns the path's id, "PATH", for the generator's classpathref.
     */
    def buildClasspath(){
        ant.path(id:'PATH') {
            fileset(dir:integrationLibDir, includes:"dbwsa*.jar")
            fileset(dir:integrationLibDir, includes:"translator*.jar")
            fileset(dir:integrationLibDir, includes:"runtime*.jar")
            fileset(dir:integrationLibDir, includes:"ojdbc7*.jar")
            fileset(dir:integrationLibDir, includes:"aurora*.zip")
        }
        println("integrationLibDir="+ integrationLibDir)
        return 'PATH'
    }

    // Extract the name of the wsdl service.
    def getServiceDetails(wsdlFile) {
        //Read the wsdl as a file or URL.
        def wsdlFileContent = null
        def wsdlRoot = null
        try {
            // The argument is first treated as a local path; any failure here, a missing file or
            // unparsable content, falls through to the URL attempt.
            wsdlFileContent = new File(wsdlFile).text
            wsdlRoot = new XmlSlurper().parseText(wsdlFileContent)
        }catch (Exception fileException) {
            println("could not find WSDL as file. Trying as URL.")
            try {
                // XmlSlurper.parse(String) treats the argument as a URI, so an http(s) address is
                // fetched here; if this also fails the stack trace is printed and the error
                // rethrown.
                wsdlRoot = new XmlSlurper().parse(wsdlFile)
                // in case of remote WSDL, WSDL is not packaged with the output zip.
                isRemoteWsdl = true
            } catch (Exception urlException) {
                urlException.printStackTrace()
                throw urlException
            }
        }

        // The GPath attribute results become Strings on assignment; these names drive every
        // generated file name and the zip name.
        portTypeName = wsdlRoot.portType.@name
        serviceName = wsdlRoot.service.@name

        println("Service name: " + serviceName)
        println("PortType name: " + portTypeName)
    }

    // Generates the PL/SQL consumer artifacts for the service
    def generateServiceConsumerArtifact(wsdlFile) {
        // clean already calls setup, so the second setup only repeats directory creation and
        // classpath building before the generator needs them.
        clean()
        setup()

        getServiceDetails(wsdlFile)
        // Runs the generator in a separate JVM; failonerror turns a non-zero exit into an
        // exception. With serviceName "Supplier" it is asked for SupplierConsumer_create.sql,
        // _drop.sql, _grant.sql and _revoke.sql, PL/SQL package SupplierConsumer and Java package
        // oracle.retail.integration.services.consumer.Supplier in outplsqlconsumer, without
        // compiling.
        ant.java(classpathref:PATH, classname:"oracle.jpub.java.Main", fork:"true", failonerror:"true") {
            arg(value:"-plsqlfile="+ serviceName +"Consumer_create.sql" + ","+ serviceName+ "Consumer_drop.sql")
            arg(value:"-plsqlpackage=" + serviceName + "Consumer")
            arg(value:"-dir=" + outplsqlconsumer)
            arg(value:"-proxywsdl=" + wsdlFile)
            arg(value:"-endpoint=" + serviceEndPoint)
            arg(value:"-plsqlgrant=" +  serviceName + "Consumer_grant.sql" + ","+  serviceName + "Consumer_revoke.sql")
            arg(value:"-package=oracle.retail.integration.services.consumer." + serviceName)
            arg(value:"-compile=false")
        }
    }

    /**
     * Returns the absolute path of the first file the scanner reports for a case-insensitive
     * pattern directly under path; with no match, files[0] throws ArrayIndexOutOfBoundsException.
     */
    def findFileInPath(path, fileName){
        DirectoryScanner scanner = new DirectoryScanner()
        scanner.setIncludes([fileName] as String[])
        scanner.setBasedir(path)
        scanner.setCaseSensitive(false)
        scanner.scan()
        String[] files = scanner.getIncludedFiles()
        String absolutePath = path.getAbsolutePath()
        return absolutePath +"/"+ files[0] //Return the first file
    }

    // Generates distribution zip for Service
    // Returns the distribution zip file.
    File createServiceConsumerDistributionUnit(inputWsdlFile) {
        // A fresh folder under the system temp directory; it is deleted on both success and
        // failure.
        def outWsdlSrcDir = File.createTempDir()
        if (inputWsdlFile.endsWith("zip")) {
            ant.unzip(src: inputWsdlFile, dest: outWsdlSrcDir)
            outWsdlSrcDir.eachFileRecurse {
                // Each .wsdl found replaces the previous choice, so with several in the zip the
                // last one visited wins; with none, the zip path itself goes to the generator.
                if (it.file && it.name.endsWith(".wsdl")) {
                    inputWsdlFile = it.absolutePath
                }
            }
        }

        try {
            generateServiceConsumerArtifact(inputWsdlFile)
            // Named after the port type, not the service: port type "SupplierPortType" gives
            // SupplierPortType_PLSQLServiceConsumer.zip inside distDir.
            def outZipName = portTypeName + "_PLSQLServiceConsumer.zip"

            outZipFilePath = new File(distDir + "/" + outZipName)
            // Rename the generated proxy jar
            ant.move(file: "$outplsqlconsumer/plsql_proxy.jar", toFile: "$outplsqlconsumer/${serviceName}Consumer.jar")

            // The jar fileset needs the renamed jar, so the move must come first; each library
            // pattern must match a file, or findFileInPath throws while the zip is being
            // configured and packaging fails.
            ant.zip(destfile: outZipFilePath) {
                fileset(dir: outplsqlconsumer, includes: "${serviceName}Consumer.jar")
                fileset(dir: outplsqlconsumer, includes: "*.sql")
                // Jars from the integration lib dir
                fileset(file: findFileInPath(new File(integrationLibDir), "ojdbc7*.jar"))
                fileset(file: findFileInPath(new File(integrationLibDir), "aurora*.zip"))
                fileset(file: findFileInPath(new File(integrationLibDir), "xmlparserv*.jar"))
                fileset(file: findFileInPath(new File(integrationLibDir), "http_client*.jar"))
                fileset(file: findFileInPath(new File(integrationLibDir), "dbwsa*.jar"))
                fileset(file: findFileInPath(new File(integrationLibDir), "dbwsclientws*.jar"))
                fileset(file: findFileInPath(new File(integrationLibDir), "dbwsclientdb11*.jar"))

                fileset(dir: docsDir, includes: "PLSQLServiceConsumer_ReadMe.doc")
                fileset(dir: docsDir, includes: "WebServiceSecurity_Weblogic.doc")

                // A remote WSDL was never saved locally, so only a local path is packaged; for
                // zipped input this is the extracted .wsdl.
                if(!isRemoteWsdl) {
                    // We can add WSDL only in case of local service wsdl.
                    fileset(file: inputWsdlFile)
                }
            }
            outWsdlSrcDir.deleteDir()
        } catch (Exception e) {
            // Cleanup is repeated here so a failed generation or packaging does not leave the
            // extracted files behind; the caught exception is rethrown.
            outWsdlSrcDir.deleteDir()
            throw e
        }
        return outZipFilePath
    }

    File getOutZipFile() {
        return outZipFilePath
    }

    public static void main(String... args) {
        def cli = new CliBuilder(usage: "groovy " + GenPLSQLServiceConsumer.class.name + " -wib[ht]\n\n" +
                " E.g." + GenPLSQLServiceConsumer.class.name + " -w inaiawsdl/GetDrillBackForwardURL.wsdl \n" +
                " or -w http(s)://<host>:<port>/<webservice>?WSDL \n or -w ./Supplier.zip \n-i ./integration-lib \n-b ./ \n-t ./")
        cli.h(longOpt: "help", "usage information")
        cli.w(argName: "wsdlFile", longOpt: "wsdlFile", args: 1, required: true, "Service WSDL zip, file or url.")
        cli.i(argName: "integrationLibDir", longOpt: "integrationLibDir", args: 1, required: true, "integration-lib dir")
        cli.b(argName: "baseDir", longOpt: "baseDir", args: 1, required: true, "Base dir")
        cli.t(argName: "tempWorkingDir", longOpt: "tempWorkingDir", args: 1, required: false, "temp working dir")

        def opt = cli.parse(args)
        // CliBuilder.parse returns null when parsing fails, such as when required -w, -i or -b is
        // missing.
        if (!opt) {
            return
        }
        if (opt.h) // if the help option was given, print the usage
        cli.usage()

        def inputWsdlFile = opt.w
        def localIntLibDir = opt.i
        def localBaseDir = opt.b
        // Without -t, the dist, build, output and log directories are created under the current
        // directory.
        def localTempWorkingDir = "./"
        if (opt.t) {localTempWorkingDir = opt.t}
        def gen = new GenPLSQLServiceConsumer(localBaseDir, localIntLibDir, localTempWorkingDir)
        // From here on Ant output goes to the log file under the temp directory instead of the
        // console.
        gen.setLog()
        // A non-null File is truthy in Groovy, so the message prints whenever packaging returns
        // without throwing.
        if (gen.createServiceConsumerDistributionUnit(inputWsdlFile)) {
            println("Output zip file created in directory: " + gen.outZipFile)
        }
    }
}
