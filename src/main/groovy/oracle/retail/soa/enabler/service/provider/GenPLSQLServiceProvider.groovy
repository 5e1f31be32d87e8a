/*
 * Builds a deployable zip for a PL/SQL-backed service provider from a service definition XML file,
 * by running Ant tasks from Groovy. createServiceProviderDistributionUnit chooses a path by
 * webServiceType. The SOAP path runs generateServiceArtifact, compileServiceArtifact,
 * generateWsdlFromEjbJar and packageServiceEar in that order. The REST path runs
 * generateServiceArtifact and then packageRestServiceEar, and both paths zip the EAR with the
 * generated PL/SQL spec and body scripts. Every stage shares the directory fields set by the
 * four-argument constructor, the classpath held in PATH and the ant builder, and each stage
 * returns the forked generator's exit code as a char so the next stage runs only on "0". Set the
 * service type first, and the custom and localization jars if any, because setup and the classpath
 * builders read those fields.
 */
package oracle.retail.soa.enabler.service.provider

import java.util.logging.Logger

import oracle.retail.soa.enabler.service.osb.decorator.GenAppServiceDecorator

/**
 * Creates a PLSQL SOA Service Provider Service zip file based off of a
 * retail-soa-enabler.ServiceProviderDefLbrary xml file.
 */
class GenPLSQLServiceProvider
{
    // java.util.logging logger used only for finer-level traces; messages meant for the user go
    // through log() instead.
    Logger LOG = Logger.getLogger(this.getClass().getName())

    // Field initializers run before any constructor body, so this default builder is the one the
    // four-argument constructor uses for its mkdir. Constructor 2 and setLog replace it with a
    // builder whose logger writes to a chosen stream, and every later Ant task reports there.
    def ant = new AntBuilder();

    // Every directory field below is a String built by plain concatenation in the four-argument
    // constructor, so baseDir and tempWorkingDir must end with a separator; with tempWorkingDir
    // "./", buildDir is "./build/" and outjavasrc is "./outjavasrc".
    def buildDir;
    def outjavasrc
    def outplsqlspec
    def outplsqlbody
    def outConfDir
    def libDir
    def classesDir
    def compiledClassesDir;
    def distDir;
    def confDir
    def templateDir
    // packagingTempDir is the EAR staging root; its lib/ and payload-lib/ subfolders become the
    // EAR folders that the manifest Class-Path entries "payload-lib/..." point at.
    def packagingTempDir
    def packagingTempLibDir
    def payloadTempLibDir
    def packagingTempwarDir
    def docsDir
    def logDir
    def outWsdlDir
    def outWsgenDir
    def outJavaSrcDir;
    // Set by generateServiceArtifact from the appName attribute and returned by
    // createServiceProviderDistributionUnit and getOutZipFile.
    File outZipFilePath


    // Passed unchanged as the last positional argument of the code generator; main passes the -w
    // text or the string "false".
    def isWsdlLocationRequired;
    def ejbJarName;
    def ejbJarDir;
    def earName;
    def earDir;
    def restWarName;
    def restWarDir;
    def restWarLib;
    def restWebDir
    def restWebClassesDir
    def restEarName;

    def integrationLibDir;

    // Ant path built by setup for the current service type; the generator, javac and the EJB
    // compile all use it as their classpath.
    def PATH;
    def wsGenRootClasspath;

    // Full file paths of optional extra business-object jars. getFilePath and getJarFileName split
    // them into a directory and a name, so each path needs at least one separator.
    def customBOJar;
    def localizationBOJar
    // setLog sends both Ant streams to outputFile, so setLog only works after the constructor has
    // set this path.
    def outputFile;
    def errorFile;
    // Only constructor 2 sets this; while it is null, log() writes to standard output alone.
    PrintStream logStream;

    // Read from the appName attribute of the service definition root; every jar, war, EAR and zip
    // name is derived from it.
    String serviceProviderAppName;
    def tmpDir;
    // Compared with equals against "SOAP" and "REST", so case matters; main upper-cases the
    // command-line value before passing it in.
    def webServiceType

    // File name of the payload bean jar found in the integration lib at construction; it is always
    // the last manifest Class-Path entry, under payload-lib/.
    String basePayloadJarName;

    //constructor 2
    public GenPLSQLServiceProvider (def baseDir, def localIntLibDir, def tempWorkingDir, def useStaticWsdl, def stream)
    {
        // Delegates all directory and log-path setup to the four-argument constructor, then
        // rebuilds the Ant builder around the caller's stream.
        this (baseDir, localIntLibDir, tempWorkingDir, useStaticWsdl);

        logStream = stream;

        // NoBannerLogger at INFO sends both normal and error output to the caller's stream; init()
        // loads the standard Ant task definitions so AntBuilder can resolve mkdir, javac, jar and
        // the others.
        org.apache.tools.ant.Project myproject = new org.apache.tools.ant.Project();
        org.apache.tools.ant.BuildLogger logger = new org.apache.tools.ant.NoBannerLogger();
        logger.setMessageOutputLevel(org.apache.tools.ant.Project.MSG_INFO);
        logger.setOutputPrintStream(logStream);
        logger.setErrorPrintStream(logStream);
        myproject.addBuildListener(logger);

        myproject.init();
        myproject.getBaseDir();

        // Replaces the default builder, so the mkdir the delegated constructor already ran does
        // not appear in the caller's stream, but every later task does.
        ant = new AntBuilder(myproject);
    }

    //constructor 3
    public GenPLSQLServiceProvider (def baseDir, def localIntLibDir, def tempWorkingDir)
    {
        // Same as the four-argument form with static WSDL turned off.
        this (baseDir, localIntLibDir, tempWorkingDir, false);
    }

    //constructor 4
    public GenPLSQLServiceProvider (def baseDir, def localIntLibDir, def tempWorkingDir, def useStaticWsdl)
    {
        // Fixes every working path. Sources such as docs, conf, templates and build/classes come
        // from baseDir, and all generated and staged output goes under tempWorkingDir. It also
        // creates the log folder and resolves the base payload jar name, so integrationLibDir must
        // already hold that jar.
        isWsdlLocationRequired = useStaticWsdl;
        tmpDir = tempWorkingDir;

        docsDir = baseDir + "docs/";
        confDir = baseDir + "conf";
        classesDir = baseDir + "build/classes";
        templateDir = baseDir + "templates/serviceprovider";
        integrationLibDir = localIntLibDir

        // buildDir and packagingTempDir are the same "build/" folder, so the EJB jar, the EAR and
        // the lib folders written by different steps all sit where the EAR fileset reads them.
        buildDir = tempWorkingDir + "build/"
        outjavasrc = tempWorkingDir + "outjavasrc"
        outplsqlspec = tempWorkingDir + "outplsqlspec"
        outplsqlbody = tempWorkingDir + "outplsqlbody"
        outConfDir = tempWorkingDir + "outconf"
        libDir = tempWorkingDir + "lib"
        compiledClassesDir = tempWorkingDir + "build/classes2"
        distDir = tempWorkingDir + "dist"
        packagingTempDir = tempWorkingDir + "build/"
        packagingTempLibDir = tempWorkingDir + "build/lib/"
        payloadTempLibDir = tempWorkingDir + "build/payload-lib/"
        logDir = baseDir + "log"
        outWsdlDir = packagingTempLibDir + "META-INF/wsdl/"
        outWsgenDir = tempWorkingDir + "outwsgen";
        outJavaSrcDir = outjavasrc + "/com/";
        restWarDir = tempWorkingDir + "build/war/"
        restWarLib = restWarDir + "WEB-INF/lib"
        restWebDir = restWarDir + "WEB-INF/"
        restWebClassesDir = restWebDir + "classes"
        // This second assignment wins over the baseDir one, so logs always go under the temp
        // working directory.
        logDir =tempWorkingDir + "log"
        ant.mkdir(dir:logDir);

        // With tempWorkingDir "./" both paths are "./log/PLSQL_serviceOutput.txt";
        // generateServiceArtifact later gives errorFile its own name.
        outputFile = logDir + "/PLSQL_serviceOutput.txt";
        errorFile = logDir + "/PLSQL_serviceOutput.txt";

        // findFileInPath returns "<dir>/<match>" and getJarFileName keeps the part after the last
        // "/". If no jar matches, findFileInPath indexes an empty array and construction fails
        // with ArrayIndexOutOfBoundsException.
        basePayloadJarName = getJarFileName (findFileInPath (new File(integrationLibDir), "retail-public-payload-java-beans*.jar"));
        log("basePayloadJarName=" + basePayloadJarName);

    }

    // mkdir does nothing for an existing folder, so repeated calls are harmless. After the folders
    // exist, this builds the classpath for the current service type, stores it in PATH and returns
    // it; webServiceType must be non-null here.
    def setup()
    {
        ant.mkdir(dir:buildDir);
        ant.mkdir(dir:outjavasrc);
        ant.mkdir(dir:outplsqlspec);
        ant.mkdir(dir:outplsqlbody);
        ant.mkdir(dir:outConfDir);
        ant.mkdir(dir:libDir);
        ant.mkdir(dir:classesDir);
        ant.mkdir(dir:compiledClassesDir);
        ant.mkdir(dir:distDir);
        ant.mkdir(dir:packagingTempDir);
        ant.mkdir(dir:packagingTempLibDir);
        ant.mkdir(dir:payloadTempLibDir);
        ant.mkdir(dir:restWarDir);
        ant.mkdir(dir:logDir);
        ant.mkdir(dir:outWsgenDir);
        ant.mkdir(dir:outWsdlDir)
        ant.mkdir(dir:restWarDir);
        ant.mkdir(dir:restWarLib);
        ant.mkdir(dir:outJavaSrcDir);


        // "REST" selects the Jersey and MOXy classpath; any other value gets the SOAP client
        // classpath.
        if(webServiceType.equals("REST"))
        {
            return PATH = buildRestClasspath();
        }
        else
        {
            return PATH = buildClasspath();
        }

    }
    // Runs setup first so every directory named below exists before its fileset is scanned. It
    // then removes the generated Java sources, baseDir's build/classes and the compiled classes
    // folder outright. The staging folders keep their structure but lose their contents, and
    // build/ keeps only what is not a top-level jar or EAR. Callers run setup again afterwards to
    // recreate the removed folders.
    def clean()
    {
        setup();

        ant.delete(dir:outjavasrc);
        ant.delete(dir:classesDir);
        ant.delete(dir:compiledClassesDir);
        ant.delete
                {
                    fileset(dir : payloadTempLibDir, includes : "**/**");
                    fileset(dir : packagingTempLibDir, includes : "**/**");
                    fileset(dir : packagingTempDir, includes : "*.jar, *.ear");
                    fileset(dir : outplsqlspec , includes : "**/**");
                    fileset(dir : outplsqlbody, includes : "**/**");
                    fileset(dir : outConfDir, includes : "**/**");

                    fileset(dir : outWsgenDir, includes : "**/**");
                    fileset(dir : outWsdlDir, includes : "**/**");
                    fileset(dir : restWarDir, includes : "**/**");
                    fileset(dir : restWarLib, includes : "**/**");

                }
    }

    // Swaps in a DEBUG-level builder that writes all Ant output and errors to outputFile through
    // one stream, which truncates that file. It returns the new builder, and main calls this right
    // after construction.
    def setLog()
    {
        org.apache.tools.ant.Project myproject = new org.apache.tools.ant.Project();
        org.apache.tools.ant.BuildLogger logger = new org.apache.tools.ant.NoBannerLogger();
        logger.setMessageOutputLevel(org.apache.tools.ant.Project.MSG_DEBUG);
        PrintStream logFileStream = new PrintStream(new FileOutputStream(outputFile));
        logger.setOutputPrintStream(logFileStream);
        logger.setErrorPrintStream(logFileStream);
        myproject.addBuildListener(logger);

        myproject.init();
        myproject.getBaseDir();

        ant = new AntBuilder(myproject);

        return ant;
    }

    // Classpath for the code generator, javac and the WSDL post-processor: the compiled and
    // generated class folders, conf and templates first, then the optional BO jars, then named
    // jars picked by wildcard from the integration lib. A pattern with no match adds nothing and
    // raises no error. Both this and the REST variant also overwrite PATH.
    def buildClasspath()
    {
        PATH = ant.path (id:PATH)
                {
                    ant.pathelement(location:classesDir);
                    ant.pathelement(location:compiledClassesDir);
                    ant.pathelement(location:confDir);
                    ant.pathelement(location:templateDir);

                    // Splits the jar path so the fileset picks exactly that one file;
                    // "/x/custom-bo.jar" gives dir "/x" and includes "custom-bo.jar".
                    if (localizationBOJar != null)
                    {
                        fileset(dir:getFilePath(localizationBOJar), includes: getJarFileName(localizationBOJar));
                    }

                    if (customBOJar != null)
                    {
                        fileset(dir:getFilePath(customBOJar), includes: getJarFileName(customBOJar));
                    }
                    fileset(dir:integrationLibDir , includes: "velocity*.jar");
                    fileset(dir:integrationLibDir , includes: "commons-lang*.jar");
                    fileset(dir: integrationLibDir , includes: "commons-collections*.jar");
                    fileset(dir: integrationLibDir , includes: "xercesImpl*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans-base*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-xsd*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-soa-enabler*.jar");
                    fileset(dir: integrationLibDir , includes: "oo-jaxb-bo-converter*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-private-int-common-util*.jar");
                    fileset(dir: integrationLibDir , includes: "com.bea.core.xml.beaxmlbeans*.jar");
                    fileset(dir: integrationLibDir , includes: "com.bea.core.xml.xmlbeans*.jar");
                    fileset(dir: integrationLibDir , includes: "com.bea.core.xml.staxb.buildtime*.jar");
                    fileset(dir: integrationLibDir , includes: "com.bea.core.descriptor.settable.binding*.jar");
                    fileset(dir: integrationLibDir , includes: "wseeclient*.jar");
                    fileset(dir: integrationLibDir , includes: "wlfullclient7*.jar");
                    fileset(dir: integrationLibDir , includes: "oracle.webservices.standalone.client*.jar");
                    fileset(dir: integrationLibDir , includes: "wsdl4j*.jar");
                    fileset(dir: integrationLibDir , includes: "commons-io*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey*.jar");

                }

        LOG.finer("integrationLibDir=${integrationLibDir}");

        return (PATH);

    }

    // Same directories, BO jars and retail jars as buildClasspath, plus the JAX-RS stack (Jersey,
    // HK2, javassist, MOXy, validation and servlet APIs). It leaves out the SOAP client, XML beans
    // and wsdl4j jars.
    def buildRestClasspath()
    {
        PATH = ant.path (id:PATH)
                {
                    ant.pathelement(location:classesDir);
                    ant.pathelement(location:compiledClassesDir);
                    ant.pathelement(location:confDir);
                    ant.pathelement(location:templateDir);

                    if (localizationBOJar != null)
                    {
                        fileset(dir:getFilePath(localizationBOJar), includes: getJarFileName(localizationBOJar));
                    }

                    if (customBOJar != null)
                    {
                        fileset(dir:getFilePath(customBOJar), includes: getJarFileName(customBOJar));
                    }
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans-base*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-xsd*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-soa-enabler*.jar");
                    fileset(dir: integrationLibDir , includes: "oo-jaxb-bo-converter*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-private-int-common-util*.jar");
                    fileset(dir:integrationLibDir , includes: "velocity*.jar");
                    fileset(dir:integrationLibDir , includes: "commons-lang*.jar");
                    fileset(dir: integrationLibDir , includes: "commons-collections*.jar");
                    fileset(dir: integrationLibDir , includes: "wlfullclient7*.jar");
                    fileset(dir: integrationLibDir , includes: "hk2-api*.jar");
                    fileset(dir: integrationLibDir , includes: "hk2-locator*.jar");
                    fileset(dir: integrationLibDir , includes: "hk2-utils*.jar");
                    fileset(dir: integrationLibDir , includes: "javassist*.jar");
                    fileset(dir: integrationLibDir , includes: "javax.annotation-api*.jar");
                    fileset(dir: integrationLibDir , includes: "javax.servlet-api*.jar");
                    fileset(dir: integrationLibDir , includes: "javax.ws.rs-api*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-client*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-common*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-container-servlet-core*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-entity-filtering*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-guava*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-media-moxy*.jar");
                    fileset(dir: integrationLibDir , includes: "jersey-server*.jar");
                    fileset(dir: integrationLibDir , includes: "org.eclipse.persistence.asm*.jar");
                    fileset(dir: integrationLibDir , includes: "org.eclipse.persistence.antlr*.jar");
                    fileset(dir: integrationLibDir , includes: "org.eclipse.persistence.core*.jar");
                    fileset(dir: integrationLibDir , includes: "org.eclipse.persistence.moxy*.jar");
                    fileset(dir: integrationLibDir , includes: "validation-api*.jar");

                }

        LOG.finer("integrationLibDir=${integrationLibDir}");

        return (PATH);

    }

    // A Throwable is turned into its full stack trace text. Each message goes to standard output
    // and, when logStream is set, is appended with "<br>" because that stream receives HTML; other
    // messages carry font tags for the same reason. It returns the stream or null, and the setters
    // pass that value back.
    def log (def content)
    {
        if (content instanceof Throwable)
        {
            content = getStackTrace(content);
        }

        println content;
        if(logStream!=null)
        {
            return logStream.append(content + "<br>");
        }else
        {
            return null;
        }

    }

    // Renders printStackTrace output into a String so log() can write it to both of its targets.
    String getStackTrace(Throwable aThrowable)
    {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

    // Classpath for the forked WsGenWrapper: the BO jars, the JAX-WS runtime and tools jars (the
    // two JAXB jars by exact name), the retail and client jars, the JDK tools jar and the EJB jar
    // just built. The EJB jar is what lets wsgen load the bean classes, so this must run after
    // compileServiceArtifact has written it.
    def buildWsgenRootClasspath (def toolsJarLocation)
    {
        wsGenRootClasspath = ant.path (id:wsGenRootClasspath)
                {
                    if (localizationBOJar != null)
                    {
                        fileset(dir:getFilePath(localizationBOJar), includes: getJarFileName(localizationBOJar));
                    }

                    if (customBOJar != null)
                    {
                        fileset(dir:getFilePath(customBOJar), includes: getJarFileName(customBOJar));
                    }

                    //JAXWS jars
                    fileset(dir: integrationLibDir , includes: "activation*.jar");
                    fileset(dir: integrationLibDir , includes: "jaxws-tools-*.jar");
                    fileset(dir: integrationLibDir , includes: "jaxws-rt-*.jar");
                    fileset(dir: integrationLibDir , includes: "jaxb-xjc-2.2.6.jar");
                    fileset(dir: integrationLibDir , includes: "jaxb-impl-2.2.6.jar");
                    fileset(dir: integrationLibDir , includes: "jsr*.jar");

                    fileset(dir: integrationLibDir, includes : "saaj-api*.jar");
                    fileset(dir: integrationLibDir, includes : "saaj-impl*.jar");
                    fileset(dir: integrationLibDir, includes : "stax-ex*.jar");
                    fileset(dir: integrationLibDir, includes : "streambuffer*.jar");
                    fileset(dir: integrationLibDir, includes : "woodstox*.jar");
                    fileset(dir: integrationLibDir, includes : "resolver*.jar");
                    fileset(dir: integrationLibDir, includes : "mimepull*.jar");
                    fileset(dir: integrationLibDir, includes : "http*.jar");
                    fileset(dir: integrationLibDir, includes : "FastInfoset*.jar");
                    fileset(dir: integrationLibDir, includes : "policy*.jar");

                    //retail jars
                    fileset(dir: integrationLibDir , includes: "retail-soa-enabler*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-private-int-common-util*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans*.jar");
                    fileset(dir: integrationLibDir , includes: "retail-public-payload-java-beans-base*.jar");
                    fileset(dir: integrationLibDir , includes: "webservices-10*.jar");
                    fileset(dir: integrationLibDir , includes: "wseeclient*.jar");
                    fileset(dir: integrationLibDir , includes: "wlfullclient7*.jar");
                    fileset(dir: integrationLibDir , includes: "oracle.webservices.standalone.client*.jar");

                    //Java Tools
                    log ("java tools = " + toolsJarLocation);
                    ant.pathelement(location:toolsJarLocation );
                    // Points at the jar written by compileServiceArtifact; ejbJarDir and
                    // ejbJarName come from generateServiceArtifact.
                    ant.pathelement(location:"${ejbJarDir}/${ejbJarName}");

                }

        return wsGenRootClasspath;

    }

    // Looks for tools.jar in the running JDK and falls back to the copy in the integration lib
    // when java.home is missing or has no lib/tools.jar.
    String getToolsJarLocation()
    {
        def java_home = System.getProperty("java.home");
        log ("java.home=" + java_home);
        if (java_home == null)
            return getBundledToolsJar();

        if (java_home.endsWith("jre"))
            // A JDK often reports java.home as its jre subfolder; dropping four characters removes
            // the separator and "jre", so "/opt/jdk/jre" becomes "/opt/jdk" and the probe is
            // "/opt/jdk/lib/tools.jar".
            java_home = java_home.substring(0, java_home.length()-4);

        def toolsjar = java_home + "/lib/tools.jar";

        if (new File(toolsjar).exists())
        {
            log ("Using the envronment tools.jar at location " +
                    toolsjar);
            return toolsjar;
        }

        log ("Can not locate tools jar with path " + toolsjar + "...using bundled tools.jar");
        return getBundledToolsJar();
    }

    // Either branch returns integrationLibDir + "/tools.jar"; the java.version check changes only
    // the log message.
    String getBundledToolsJar()
    {
        def version = System.getProperty("java.version");

        if (version != null && version.indexOf("1.5") >= 0)
        {
            log ("Using 1.5 bundled tools.jar");
            return integrationLibDir + "/tools.jar";
        }

        log ("Using 1.6 bundled tools.jar");
        return integrationLibDir + "/tools.jar";
    }

    // Reads the whole definition file into memory only to get appName, and returns early, without
    // forking, if the XML cannot be parsed. From appName "Foo" it derives "Foo-service-ejb.jar",
    // "Foo-service.ear" and "<distDir>/Foo_PLSQLServiceProvider.zip". It then forks the code
    // generator with failonerror off, so a failure shows only through the Ant property "result",
    // whose first character is returned.
    char generateServiceArtifact (def serviceProviderDefLibraryXmlFile)
    {
        //set .class and .jar file names and locations
        def serviceProviderDefLibraryXmlFileContent = new File(serviceProviderDefLibraryXmlFile).getText();

        def srvDefLib = null;
        try
        {
            srvDefLib = new XmlSlurper().parseText(serviceProviderDefLibraryXmlFileContent);
        }catch (Exception e)
        {
            log(e);
            log("<font color=red>error occurred in parsing the service definition xml :<br> " + e.getMessage() + "</font>");
            return (-1);
        }

        serviceProviderAppName = srvDefLib.@appName;

        ejbJarName = serviceProviderAppName + "-service-ejb.jar";

        LOG.finer("ejbJarName(${ejbJarName})");
        ejbJarDir = packagingTempDir;

        earName = serviceProviderAppName + "-service.ear";
        earDir = packagingTempDir;
        LOG.finer("earName(${earName})");
        def outZipName = serviceProviderAppName + "_PLSQLServiceProvider.zip"
        outZipFilePath = new File(distDir + "/" + outZipName);
        outputFile = logDir + "/PLSQL_serviceOutput.txt";
        errorFile = logDir + "/PLSQL_serviceError.txt";
        log ("befor gen web service type="+ webServiceType)
        // The generator reads these arguments by position: service type, a literal true,
        // definition file, Java source output, PL/SQL spec output, PL/SQL body output, config
        // output and the static WSDL flag. Changing the order breaks the call.
        ant.java(taskname: "ServiceProviderCodeGenerator", classpathref: PATH, classname: "oracle.retail.soa.enabler.service.provider.generator.ServiceProviderCodeGenerator", fork: "true", failonerror: "false", resultproperty: "result"){
            arg(value: webServiceType);
            arg(value: true);
            arg(value: serviceProviderDefLibraryXmlFile);
            arg(value: outjavasrc);
            arg(value: outplsqlspec);
            arg(value: outplsqlbody);
            arg(value: outConfDir);
            arg (value: isWsdlLocationRequired);
        }

        // Groovy converts the one-character property text to a char, and compares a char with a
        // one-character String by content, so "0" means success throughout the class.
        char result = ant.project.properties.result;
        log ("java return value=" + result)

        if (result == "0")
            log ('... OK');
        else
            log ('... ERROR');

        return result;
    }

    // Runs only after a successful generation. It compiles the generated sources into compiledClassesDir
    // and stages the definition file and usernametoken policy under META-INF. It then writes the
    // EJB jar, whose manifest Class-Path lists the localization jar, the custom jar and the base
    // payload jar under payload-lib/. For example, "/a/localization-x.jar" plus base "beans-1.jar"
    // gives "payload-lib/localization-x.jar payload-lib/beans-1.jar".
    char compileServiceArtifact (def serviceProviderDefLibraryXmlFile)
    {
        char result = generateServiceArtifact (serviceProviderDefLibraryXmlFile);

        if (result == "0")
        {
            ant.javac(srcdir : outjavasrc, fork:"true", destdir : compiledClassesDir, debug:"on", classpathref:PATH);

            //copy original service def into the jar
            ant.copy(file : serviceProviderDefLibraryXmlFile, tofile : packagingTempLibDir + "/META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml" )

            //Need to create policies directory so the policy files can be put there
            ant.mkdir(dir : packagingTempLibDir + "/META-INF/policies");
            ant.mkdir(dir : packagingTempLibDir + "/META-INF/wsdl");
            ant.copy(file : confDir + "/usernametoken.xml", todir : packagingTempLibDir + "/META-INF/policies" );

            def manifestClasspath = "";

            if (localizationBOJar != null)
            {
                manifestClasspath =  "payload-lib/" + getJarFileName(localizationBOJar);
            }


            if (customBOJar != null)
            {
                manifestClasspath = manifestClasspath + " " + "payload-lib/" + getJarFileName(customBOJar);
            }

            //Add in default payload.jar
            manifestClasspath = manifestClasspath + " " + "payload-lib/" + basePayloadJarName;

            // The jar takes the compiled classes, WSDLs from the config output, the definition
            // file and the policy XMLs; generateWsdlFromEjbJar later adds the generated WSDLs in
            // update mode.
            ant.jar (destfile : "${ejbJarDir}/${ejbJarName}") {
                fileset(dir:compiledClassesDir, includes:"**/*")
                fileset (dir: outConfDir,includes:"oracle/**/*.wsdl")
                fileset (dir: packagingTempLibDir,includes:"META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
                fileset (dir: packagingTempLibDir,includes:"META-INF/policies/*.xml")
                manifest{
                    attribute(name : "Class-Path", value:  manifestClasspath)
                }
            }


        }

        return result;
    }

    // Keeps the parent path from its first "com" after outjavasrc onward, so
    // "./outjavasrc/com/acme/svc/FooBean.java" gives "com/acme/svc"; the code relies on that "com"
    // being the package root.
    def getPackagePath (def javaClassFile)
    {
        def path = javaClassFile.getParentFile().getPath();
        path = path.substring(path.indexOf("com", new File(outjavasrc).getPath().length()));
        return  path;
    }

    // Extends the compile step for SOAP. It collects every generated *Bean.java, runs WsGenWrapper
    // once per bean to produce WSDLs into outWsgenDir, then runs WsdlPostProcessor on each WSDL
    // into outWsdlDir. Finally it adds those WSDLs to the EJB jar, and a post-processor that
    // reports success but writes no file raises an exception.
    char generateWsdlFromEjbJar (def serviceProviderDefLibraryXmlFile)
    {

        char result = compileServiceArtifact(  serviceProviderDefLibraryXmlFile );

        if (result == "0")
        {

            wsGenRootClasspath = buildWsgenRootClasspath (getToolsJarLocation())

            log ("Copying jars to the wsgen directory");
            // Copies the BO jars and the runtime jars next to the wsgen output; each
            // fileset(file:) names the single match findFileInPath returns.
            ant.copy(todir : outWsgenDir)
            {
                if (localizationBOJar != null)
                {
                    fileset(dir:getFilePath(localizationBOJar), includes: getJarFileName(localizationBOJar));
                }

                if (customBOJar != null)
                {
                    fileset(dir:getFilePath(customBOJar), includes: getJarFileName(customBOJar));
                }

                fileset (file: findFileInPath (new File(integrationLibDir),"retail-soa-enabler*.jar"));

                fileset (file: findFileInPath (new File(integrationLibDir),"retail-private-int-common-util*.jar"));

                fileset (file: findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans*.jar"));

                fileset (file: findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans-base*.jar"));

                fileset (file: findFileInPath (new File(integrationLibDir),"webservices*.jar"));

                fileset (file: findFileInPath (new File(integrationLibDir),"wseeclient*.jar"));
                fileset (file: findFileInPath (new File(integrationLibDir),"wlfullclient7*.jar"));
                fileset (file: findFileInPath (new File(integrationLibDir),"oracle.webservices.standalone.client*.jar"));
            }
            def outJavaSrcFile = new File(outjavasrc + "/com/");
            def outWsgenSrcDir = new File (outWsgenDir);

            List    sourceJavaClassNames = [];
            // Class names come from the generated sources, not from the compiled classes;
            // "com/acme/FooBean.java" becomes "com.acme.FooBean", and backslashes are normalized
            // first so Windows paths convert the same way.
            outJavaSrcFile.eachFileRecurse
            {
                if ( it.file && it.name.endsWith("Bean.java"))
                {
                    def packagePath = getPackagePath (it);
                    def classShortName = it.name.replaceAll (".java", "")
                    def javaSourceName = packagePath + "/" + classShortName
                    javaSourceName = javaSourceName.replaceAll ("\\\\", "/");
                    javaSourceName = javaSourceName.replaceAll ("/", ".");
                    sourceJavaClassNames <<   javaSourceName
                }
            }


            log ("Runing WSGen for list of bean classes");
            for (def eachClassName : sourceJavaClassNames)
            {
                log ("Calling doMain for class : " + eachClassName);
                // Output goes to -d and -s in the same folder, with -keep, -wsdl and
                // -inlineSchemas so each WSDL holds its own schemas. No exit code is read, so a
                // bean that fails here only shows up as a missing WSDL below.
                ant.java(taskname: "WsGenWrapper",classname: "oracle.retail.soa.enabler.service.provider.generator.WsGenWrapper",classpath: wsGenRootClasspath, fork: "true")
                {
                    arg(value : eachClassName);
                    arg(value : "-d");
                    arg(value : outWsgenSrcDir);
                    arg(value : "-s");
                    arg(value : outWsgenSrcDir);
                    arg(value : "-keep")
                    arg(value : "-wsdl");
                    arg(value : "-verbose");
                    arg(value : "-inlineSchemas");

                }
            }
            //Now, continue with postProcessor
            List wsdlFiles = [];
            // Collects every WSDL anywhere under outWsgenDir, so each bean's output is
            // post-processed in the next loop.
            outWsgenSrcDir.eachFileRecurse
            {
                if (it.file && it.name.endsWith(".wsdl"))
                {
                    wsdlFiles << it;
                }
            }

            // Rebuilding the SOAP classpath here also overwrites PATH, which does not matter for
            // SOAP because that is the type this path runs for.
            def wsdlPostProcessorClassPath = buildClasspath ()
            for (def eachFile : wsdlFiles)
            {
                def outputWsdlFile = outWsdlDir + "/" + eachFile.getName();
                log ("Post-processing generated wsdl input(" + eachFile.getAbsolutePath() + ") output(" + outputWsdlFile + ").");

                // Inputs are the wsgen WSDL, the target file in outWsdlDir and the definition
                // file; its exit code uses a property of its own for each file, since Ant properties
                // cannot be set twice, so it does not mix with the generator's "result".
                ant.java(taskname: "WsdlPostProcessor",classname: "oracle.retail.soa.enabler.service.provider.generator.WsdlPostProcessor", classpathref: wsdlPostProcessorClassPath, fork: "true", failonerror: "false", resultproperty: "resultFromWsdlPostProcessor" + eachFile){
                    arg(value: eachFile);
                    arg(value: outputWsdlFile);
                    arg(value: serviceProviderDefLibraryXmlFile);
                }

                char resultFromWsdlPostProcessor = ant.project.properties["resultFromWsdlPostProcessor" + eachFile];
                log ("java WsdlPostProcessor return value = " + resultFromWsdlPostProcessor);

                // A non-zero exit is only logged and the loop goes on. A zero exit with no output
                // file throws, and createServiceProviderDistributionUnit catches that and returns
                // null.
                if (resultFromWsdlPostProcessor != "0")
                {
                    log ("Error: Got error while calling WsdlPostProcessor.");
                }
                else
                {
                    def oFile = new File (outputWsdlFile);
                    if (!oFile.exists())
                    {
                        def eMsg= "Error: WsdlPostProcessor did not write output wsdl file to location " + outputWsdlFile;
                        log (eMsg);
                        throw new RuntimeException(eMsg );
                    }

                }

            }


            log ('Updating the service-ejb.jar file with the generated WSDL files');
            ant.jar(destfile: "${ejbJarDir}/${ejbJarName}", update : "true", basedir : packagingTempLibDir, includes : "META-INF/wsdl/*.wsdl")
        }

        return result;
    }

    def findFileInPath (def path, def fileName)
    {
        org.apache.tools.ant.DirectoryScanner scanner = new org.apache.tools.ant.DirectoryScanner();
        scanner.setIncludes([fileName] as String[]);
        scanner.setBasedir(path);
        scanner.setCaseSensitive(false);
        scanner.scan();

        log ("Searching for file:" + fileName + " at " + path );
        String[] files = scanner.getIncludedFiles();

        String basePath = path.getAbsolutePath();

        return basePath + "/" + files.sort { it.length() }[0];

    }

    // Full SOAP packaging: clean, setup, the WSDL pipeline, then staging. The BO jars and payload
    // beans go to payload-lib, the runtime jars go to lib, and the EAR is built from the generated
    // application.xml. The EAR picks up payload-lib jars, lib jars and the top-level EJB jar; on a
    // non-zero result only the code is returned.
    def packageServiceEar (def serviceProviderDefLibraryXmlFile)
    {
        this.clean();
        this.setup();

        char result = this.generateWsdlFromEjbJar (serviceProviderDefLibraryXmlFile);

        if (result == "0")
        {
            if (customBOJar != null)
            {
                ant.copy(file : customBOJar, todir : payloadTempLibDir);
            }

            if (localizationBOJar != null)
            {
                ant.copy(file : localizationBOJar, todir : payloadTempLibDir);
            }

            ant.copy(file :  findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans*.jar"), todir : payloadTempLibDir);
            ant.copy(file :  findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans-base*.jar"), todir : packagingTempLibDir);
            ant.copy(file :  findFileInPath (new File(integrationLibDir),"oo-jaxb-bo-converter*.jar"), todir : packagingTempLibDir);
            ant.copy(file :  findFileInPath (new File(integrationLibDir),"retail-soa-enabler*.jar"), todir : packagingTempLibDir);
            ant.copy(file :  findFileInPath (new File(integrationLibDir),"retail-private-int-common-util*.jar"), todir : packagingTempLibDir);
            ant.copy(file :  findFileInPath (new File(integrationLibDir),"jaxb-api*.jar"), todir : packagingTempLibDir);

            ant.ear(destfile: "${earDir}/${earName}",appxml:"${outConfDir}/application.xml")
            {
                fileset(dir:"${packagingTempDir}", includes:"payload-lib/*.jar,  lib/*.jar, *.jar")
            }
        }
        return result;
    }
    // REST packaging, with no wsgen or WSDL step. It compiles the generated sources, then builds a
    // war whose WEB-INF/lib holds a jar of the Resource and Application classes, with web*.xml
    // from the REST config output. It builds an EJB jar from every other compiled class and an EAR
    // holding the war, weblogic-application.xml, and the staged lib and payload-lib jars.
    def packageRestServiceEar(def serviceProviderDefLibraryXmlFile)
    {
        this.clean();
        this.setup();
        char result = this.generateServiceArtifact( serviceProviderDefLibraryXmlFile)
        if (result == "0")
        {

            ant.javac(srcdir : outjavasrc, fork:"true", destdir : compiledClassesDir, debug:"on", classpathref:PATH);
            ant.copy(file : serviceProviderDefLibraryXmlFile, tofile : packagingTempLibDir + "/META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml" )
            //create war
            restWarName = serviceProviderAppName + "-rest-service.war";
            log("restWarName(${restWarName})");

            def restJarName = serviceProviderAppName + "-resource.jar";

            ant.copy(todir : restWarDir)
            {
                fileset (dir: compiledClassesDir, includes:"**/*Resource.class")
                fileset (dir : compiledClassesDir, includes:"**/*Application.class")
                fileset (dir : compiledClassesDir, includes:"**/*Exception.class")
            }

            ant.jar (destfile : "${restWarLib}/${restJarName}")
            {
                fileset (dir : compiledClassesDir, includes:"**/*Resource.class")
                fileset (dir : compiledClassesDir, includes:"**/*Application.class")
            }
            ant.copy(todir : restWebDir)
            {
                fileset (dir : "${outConfDir}/rest", includes: "web*.xml")
            }

            if (customBOJar != null)
            {
                ant.copy(file : customBOJar, todir : payloadTempLibDir);
            }

            if (localizationBOJar != null)
            {
                ant.copy(file : localizationBOJar, todir : payloadTempLibDir);
            }

            ant.copy(todir : payloadTempLibDir )
            {
                fileset (file : findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans*.jar"))

            }
            // Placing weblogic-application.xml under build/META-INF lets the EAR fileset at the
            // end find it at the path META-INF/weblogic-application.xml.
            ant.copy(todir :  packagingTempDir + "META-INF")
            {
                fileset (dir : "${outConfDir}/rest", includes: "weblogic-application.xml")
            }
            ant.copy(todir :  packagingTempLibDir)
            {
                fileset (file: findFileInPath (new File(integrationLibDir),"retail-soa-enabler*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"oo-jaxb-bo-converter*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"retail-private-int-common-util*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"retail-public-payload-java-beans-base*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"hk2-api*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"hk2-locator*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"hk2-utils*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"javassist*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"javax.annotation-api*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"javax.inject*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"javax.servlet-api*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"javax.ws.rs-api*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-client*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-common*.jar"))

                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-container-servlet-core*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-entity-filtering*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-guava*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-media-moxy*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"jersey-server*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"org.eclipse.persistence.asm*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"org.eclipse.persistence.antlr*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"org.eclipse.persistence.core*.jar"))
                fileset (file: findFileInPath (new File(integrationLibDir),"org.eclipse.persistence.moxy*.jar"))

                fileset (file: findFileInPath (new File(integrationLibDir),"validation-api*.jar"))

            }

            // Same Class-Path rule as compileServiceArtifact: localization jar, then custom jar,
            // then the base payload jar, each under payload-lib/.
            def manifestClasspath = "";

            if (localizationBOJar != null)
            {
                manifestClasspath =  "payload-lib/" + getJarFileName(localizationBOJar);
            }


            if (customBOJar != null)
            {
                manifestClasspath = manifestClasspath + " " + "payload-lib/" + getJarFileName(customBOJar);
            }

            //Add in default payload.jar
            manifestClasspath = manifestClasspath + " " + "payload-lib/" + basePayloadJarName;
            // The war, for example "Foo-rest-service.war", is written inside restWarDir; its
            // filesets take the jars under it (the resource jar in WEB-INF/lib) and the two
            // WEB-INF descriptors.
            ant.jar(destfile: "${restWarDir}/${restWarName}"){
                fileset(dir:restWarDir, includes:"**/*.jar")
                fileset(dir:restWarDir, includes:"WEB-INF/web.xml,WEB-INF/weblogic.xml")
                manifest{
                    attribute(name : "Class-Path", value:  manifestClasspath)
                }
            }
            // Packaging the Ejb

            ejbJarName = serviceProviderAppName + "-service-ejb.jar";
            LOG.finer("ejbJarName(${ejbJarName})");
            ejbJarDir = packagingTempDir;

            ant.jar(destfile: "${ejbJarDir}/${ejbJarName}")
            {
                fileset (dir: packagingTempLibDir,includes:"META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
                // The excludes keep the Resource and Application classes out of the EJB jar
                // because they are already packed in the war's resource jar.
                fileset(dir: compiledClassesDir, includes:"**/**/*.class",excludes :"**/*Resource.class,**/*Application.class " )

                manifest{
                    attribute(name : "Class-Path", value:  manifestClasspath)
                }

            }
            restEarName = serviceProviderAppName + "-rest-service.ear";
            ant.ear(destfile: "${earDir}/${restEarName}", appxml:"${outConfDir}/rest/application.xml"){
                fileset(dir:"${restWarDir}", includes:"*.war")
                fileset(dir:packagingTempDir, includes:"META-INF/weblogic-application.xml")
                fileset(dir:"${packagingTempDir}", includes:"payload-lib/*.jar, lib/*.jar, *.jar")

            }
        }
        return result
    }

    // Entry point: returns the zip File on success and null on any failure, including an exception
    // from any stage, which is logged with its stack trace. The SOAP zip holds the EAR, both SQL
    // script sets, two docs, the post-processed WSDLs, the definition file, and the zip that
    // generateOsbJar writes under dist/osb. The REST zip holds the same except that last zip.
    File createServiceProviderDistributionUnit(def  serviceProviderDefLibraryXmlFile)
    {
        try {
            // A type that is neither "SOAP" nor "REST" returns null without building anything.
            if(webServiceType.equals("SOAP"))
            {

                char result = packageServiceEar (serviceProviderDefLibraryXmlFile)

                if (result == "0")
                {
                    GenAppServiceDecorator templateGen = new GenAppServiceDecorator();

                    // generateOsbJar gets the temp directory, the definition file and the
                    // integration lib; a null result stops the run before any zip is written.
                    if (templateGen.generateOsbJar(tmpDir, serviceProviderDefLibraryXmlFile,integrationLibDir)!=null)
                    {
                        log("Output zip file created ")
                        ant.zip(destfile: outZipFilePath)
                                {
                                    fileset(dir:earDir, includes:earName);
                                    fileset(dir:outplsqlspec, includes:"*.sql");
                                    fileset(dir:outplsqlbody, includes:"*.sql");
                                    fileset(dir:docsDir, includes:"PLSQLServiceProvider_ReadMe.doc");
                                    fileset(dir:docsDir, includes:"WebServiceSecurity_Weblogic.doc");
                                    // Every post-processed WSDL except
                                    // InfrastructureManagerService.wsdl; on the REST path nothing
                                    // is generated into this folder, so the same fileset adds no
                                    // files there.
                                    fileset(dir:outWsdlDir, includes:"*.wsdl", excludes : "InfrastructureManagerService.wsdl")
                                    fileset(file:serviceProviderDefLibraryXmlFile)
                                    fileset(dir: distDir +"/osb", includes:"*.zip");

                                }
                        // Removing dist/osb after zipping keeps its zip from being picked up by a
                        // later run; failonerror false tolerates a missing folder.
                        ant.delete(dir: distDir +"/osb", failonerror: false);

                        return outZipFilePath;
                    }
                    else{
                        log ("error occured while running the script")
                        return null;
                    }
                }
                else
                {
                    return null
                }
            }
            else if (webServiceType.equals("REST"))
            {
                char result = packageRestServiceEar(serviceProviderDefLibraryXmlFile)

                if (result == "0")
                {
                    ant.zip(destfile: outZipFilePath)
                            {
                                fileset(dir:earDir, includes:restEarName);
                                fileset(dir:outplsqlspec, includes:"*.sql");
                                fileset(dir:outplsqlbody, includes:"*.sql");
                                fileset(dir:docsDir, includes:"PLSQLServiceProvider_ReadMe.doc");
                                fileset(dir:docsDir, includes:"WebServiceSecurity_Weblogic.doc");
                                fileset(dir:outWsdlDir, includes:"*.wsdl", excludes : "InfrastructureManagerService.wsdl")
                                fileset(file:serviceProviderDefLibraryXmlFile)

                            }
                    return outZipFilePath;
                }
                else
                {
                    return null
                }

            }
            else{
                return null

            }
        } catch (Exception e)
        {
            println "error occurred during processing your request:" + e.getMessage()
            log (e);
            log("<font color=red><br>error occurred during processing your request:<br>" + e.getMessage() + "<br></font>");
            return null;
        }

    }

    // main reads gen.outZipFile, which Groovy resolves to this getter; it stays null until
    // generateServiceArtifact has run.
    def getOutZipFile()
    {
        return outZipFilePath;
    }

    // Stores the path as given (null allowed) and returns what log() returns.
    def setCustomBOJar (def customJar)
    {
        customBOJar = customJar;
        if (customJar == null)
        {
            return log ('No Custom Jar input provided');
        }
        else
        {
            return log ("customBOJar=" + customBOJar);
        }
    }

    // When a jar is given its path is logged twice, and the final line is written even when the
    // value is null.
    def setLocalizationBOJar (def localizationJar)
    {
        localizationBOJar = localizationJar;
        if (localizationJar == null)
        {
            log ('No Localization Jar input provided');
        }
        else
        {
            log ("localizationBOJar=" + localizationBOJar);
        }

        return log ("localizationBOJar=" + localizationBOJar);
    }

    // Must be called before setup or createServiceProviderDistributionUnit, which both call equals
    // on this field.
    def setWebServiceType(def webServiceType)
    {
        this.webServiceType=webServiceType;
        return log ("Generating Web Service of Type :" + webServiceType);
    }

    // Returns the text after the last "/", or else after the last "\\"; with no separator the
    // index is -1 and the whole string comes back. "lib/custom-a.jar" gives "custom-a.jar". It is
    // static so main can check names before any instance exists.
    static def getJarFileName (def jarFilePath)
    {

        int index = jarFilePath.lastIndexOf("/");

        if (index < 0)
            index = jarFilePath.lastIndexOf("\\");

        return jarFilePath.substring(index + 1);
    }

    // Returns the text before the last separator, so "./custom-a.jar" gives "."; a name with no
    // separator makes substring(0, -1) throw StringIndexOutOfBoundsException.
    def getFilePath (def jarFilePath)
    {
        int index = jarFilePath.lastIndexOf("/");

        if (index < 0)
            index = jarFilePath.lastIndexOf("\\");

        return jarFilePath.substring(0, index);
    }

    // Command-line entry: -g, -s, -i and -b are required. The temp working dir defaults to "./"
    // and -w defaults to the string "false", and BO jar paths have backslashes turned into slashes
    // before their names are checked.
    static void main(String... args)
    {
        def cli = new CliBuilder(usage:'groovy ' + GenPLSQLServiceProvider.getName() +
                ' -gsib[htc]\n\n E.g.  ' + GenPLSQLServiceProvider.getName() +
                ' \n -g SOAP -s conf/ServiceProviderDefLibrary.xml \n-i ./integration-lib \n-b ./ \n-t ./')

        cli.h (longOpt: 'help', 'usage information')
        cli.g (argName:'webServiceType',longOpt:'webServiceType', args:1, required: true, 'SOAP or REST')
        cli.s (argName:'serviceProviderDefLibraryXmlFile',longOpt:'serviceProviderDefLibraryXmlFile', args:1, required: true, 'Service Provider Def Xml')
        cli.i (argName:'integrationLibDir',longOpt:'integrationLibDir', args:1, required: true, 'integration-lib dir')
        cli.b (argName:'baseDir',longOpt:'baseDir', args:1, required: true, 'Base dir')
        cli.t (argName:'tempWorkingDir',longOpt:'tempWorkingDir', args:1, required: false, 'temp working dir')
        cli.c (argName:'customBOJar',longOpt:'customBOJar', args:1, required: false, 'custom BO Jar File')
        cli.l (argName:'localizationBOJar',longOpt:'localizationBOJar', args:1, required: false, 'localization BO Jar File')
        cli.w (argName:'useStaticWsdl', longOpt:'useStaticWsdl', args:1, required: false, 'use the static WSDL file for deployment instead of dynamic')

        def opt = cli.parse(args)
        // CliBuilder returns null when parsing fails, for example when a required option is
        // missing, and main then exits without work.
        if(!opt) return
        if (opt.h)
        {
            cli.usage()
        }

        def webServiceType = opt.g.toUpperCase();
        def inputXmlFile = opt.s
        def localIntLibDir = opt.i
        def localBaseDir = opt.b
        def localTempWorkingDir = "./"
        if(opt.t)
        {
            localTempWorkingDir = opt.t
        }

        def customBOJar = null;
        def localizationBOJar = null;

        def staticWsdl = null;
        if (opt.w)
        {
            staticWsdl = opt.w;
        }
        else
        {
            staticWsdl = "false";
        }

        if (opt.c)
        {
            customBOJar = opt.c
            customBOJar = customBOJar.replace ("\\", "/");
        }

        if (opt.l)
        {
            localizationBOJar = opt.l;
            localizationBOJar = localizationBOJar.replace ("\\", "/");
        }

        // A custom jar without the "custom" prefix, or a localization jar without the
        // "localization" prefix, ends the run here, before any generator is built.
        if (customBOJar != null && !getJarFileName(customBOJar).startsWith("custom"))
        {
            println "custom BO jar file name is incorrect. file name must start with custom";
        }
        else if (localizationBOJar != null && !getJarFileName(localizationBOJar).startsWith("localization"))
        {
            println "localization BO jar file name is incorrect. file name must start with localization";
        }
        else
        {
            // Call order matters: construct (paths), setLog (send Ant output to the log file), set
            // the type, then the BO jars, which the classpath builders read during
            // createServiceProviderDistributionUnit.
            def gen = new GenPLSQLServiceProvider(localBaseDir, localIntLibDir, localTempWorkingDir, staticWsdl);
            gen.setLog();
            gen.setWebServiceType(webServiceType);
            gen.setCustomBOJar (customBOJar);
            gen.setLocalizationBOJar (localizationBOJar);

            if (gen.createServiceProviderDistributionUnit(inputXmlFile)!=null)
            {
                println ("Output zip file created in directory " + gen.outZipFile)
            }
            else
            {
                println ("error occured in script, pls check the logs")
                System.exit(-1)
            }
        }

    }

}
