/*
 * Builds a deployable Java EE service provider from a service definition XML. It forks a code
 * generator, compiles the generated and hand-written sources with javac, packages EJB,
 * implementation and source jars, and assembles an EAR plus a distribution zip. Every step runs
 * through one AntBuilder, and all working paths derive from the base and temp directories given to
 * the constructor. createServiceProviderDistributionUnit is the entry point and picks the SOAP or
 * REST chain from webServiceType, which must be set first. Both chains run clean and setup, and
 * setup stores the shared classpath in PATH for later javac and java tasks. Steps report through a
 * char exit code where only '0' means success.
 */
package oracle.retail.soa.enabler.service.provider

import java.util.logging.Logger

import oracle.retail.soa.enabler.service.osb.decorator.GenAppServiceDecorator

import org.apache.tools.ant.BuildLogger
import org.apache.tools.ant.DirectoryScanner
import org.apache.tools.ant.NoBannerLogger
import org.apache.tools.ant.Project

/**
 * Instances carry state between steps: PATH, the artifact names and outZipFilePath are written by
 * one method and read by later ones, so a run goes through createServiceProviderDistributionUnit
 * rather than calling the packaging steps out of order.
 */
class GenJavaEEServiceProvider {
	
	Logger LOG = Logger.getLogger(getClass().getName())
	/**
	 * This default builder logs through Ant's own setup; the stream constructor and setLog replace
	 * it with a builder bound to a Project carrying an explicit logger. The mkdir in the
	 * four-argument constructor always runs on this default builder, because constructor chaining
	 * runs it before any replacement.
	 */
	def ant  = new AntBuilder()    
	
	//parameter available to use when generating a java EE service provider stand alone jar
	def buildDir, outjavasrc, outjavaeespec, outjavaeebody, outConfDir, outWsdlDir, outWsgenDir, libDir, classesDir, compiledClassesDir, distDir, confDir, templateDir,
		packagingTempDir,packagingTempLibDir,payloadTempLibDir, packagingTempSrcDir, docsDir,serviceImplDir
	File outZipFilePath
	def ejbJarName,ejbImplJarName, ejbSrcjarName, ejbJarDir, earName, earDir, restJarName, restProviderJarName, restWarName,restWarDir,restWarLib, restWebDir,restEarName
	/**
	 * PATH holds the Ant path built by setup or rebuilt later; wsGenRootClasspath holds the
	 * separate path used only for the wsgen runs.
	 */
	def integrationLibDir, PATH, wsGenRootClasspath, isWsdlLocationRequired, outJavaSrcDir, serviceImplJar, customBOJar ,localizationBOJar
	def outputFile,errorFile, logDir
	/**
	 * Only the stream constructor sets this; while it is null, log writes to standard output
	 * alone.
	 */
	PrintStream logStream
	def webServiceType
	String serviceProviderAppName
	def tmpDir
	String basePayloadJarName

	/**
	 * After the delegated constructor has set up all paths, this routes Ant output at info level
	 * and above, both normal and error, to the given stream via a banner-free logger on a fresh
	 * Project.
	 */
	GenJavaEEServiceProvider(baseDir, localIntLibDir, tempWorkingDir, useStaticWsdl, stream){
		this(baseDir, localIntLibDir,tempWorkingDir,useStaticWsdl)
		logStream = stream
		Project myproject = new Project()
		BuildLogger logger = new NoBannerLogger()
		logger.setMessageOutputLevel(Project.MSG_INFO)
		logger.setOutputPrintStream(logStream)
		logger.setErrorPrintStream(logStream)
		myproject.addBuildListener(logger)
		myproject.init()
		myproject.getBaseDir()
		this.ant = new AntBuilder(myproject)
	}
	
	GenJavaEEServiceProvider(baseDir, localIntLibDir, tempWorkingDir){
		this(baseDir,localIntLibDir,tempWorkingDir,false)
	}
	
	/**
	 * Paths are plain string concatenations, so baseDir and tempWorkingDir need a trailing
	 * separator: with tempWorkingDir './', buildDir becomes './build/' and libDir './lib'. Only
	 * the log directory is created here; setup creates the rest.
	 */
	GenJavaEEServiceProvider(baseDir, localIntLibDir, tempWorkingDir, useStaticWsdl){
		isWsdlLocationRequired = useStaticWsdl
		tmpDir = tempWorkingDir
		docsDir = baseDir + 'docs/'
		confDir = baseDir + 'conf'
		classesDir = baseDir + 'build/classes'
		templateDir = baseDir + 'templates/serviceprovider'
		integrationLibDir = localIntLibDir
		buildDir = tempWorkingDir +'build/'
		outjavasrc = tempWorkingDir + 'outjavasrc'
		// Both aliases point at outjavasrc, so the generator receives the same directory for
		// sources, specs and bodies.
		outjavaeespec = outjavasrc
		outjavaeebody = outjavasrc
		outConfDir = tempWorkingDir + 'outconf'
		outWsgenDir = tempWorkingDir + 'outwsgen'
		libDir = tempWorkingDir + 'lib'
		compiledClassesDir = tempWorkingDir + 'build/classes2'
		distDir = tempWorkingDir + 'dist'
		packagingTempDir = tempWorkingDir + 'build/'
		packagingTempLibDir = tempWorkingDir +'build/lib/'
		payloadTempLibDir = tempWorkingDir + 'build/payload-lib/'
		packagingTempSrcDir = tempWorkingDir + 'build/src/'
		serviceImplDir = tempWorkingDir + 'serviceimpl'
		outJavaSrcDir = outjavasrc + '/com/'
		outWsdlDir = packagingTempLibDir + 'META-INF/wsdl/'
		restWarDir = tempWorkingDir + 'build/war/'
		restWarLib = restWarDir + 'WEB-INF/lib'
		restWebDir = restWarDir + 'WEB-INF/'
		
		//log directory
		logDir = tempWorkingDir + 'log'
		ant.mkdir (dir : logDir)
		
		// setLog opens this file for both normal and error Ant output; getOutputFile hands the
		// path to main for its failure message.
		outputFile = logDir + '/javaEE_serviceOutput.txt'
		errorFile = logDir + '/javaEE_serviceOutput.txt'
		
		// The bare file name of the payload bean jar in integrationLibDir, later written
		// into manifests as payload-lib/<name>. findFileInPath is called here during construction,
		// so a missing jar makes construction fail.
		basePayloadJarName = getJarFileName(findFileInPath(new File(integrationLibDir),"retail-public-payload-java-beans*.jar"))
		log "basePayloadJarName="+basePayloadJarName
	}
	
	/**
	 * Ant mkdir is a no-op for existing directories, so setup can run repeatedly. It also builds
	 * the classpath for the chosen type, stores it in PATH and returns it. webServiceType must
	 * already be set: a null value makes equals throw, and any value other than REST gets the SOAP
	 * classpath.
	 */
	def setup () {
		//create directories now
		ant.mkdir (dir : buildDir)
		ant.mkdir (dir : outjavasrc)
		ant.mkdir (dir : outjavaeespec)
		ant.mkdir (dir : outjavaeebody)
		ant.mkdir (dir : outConfDir)
		ant.mkdir (dir : libDir)
		ant.mkdir (dir : classesDir)
		ant.mkdir (dir : compiledClassesDir)
		ant.mkdir (dir : distDir)
		ant.mkdir (dir : packagingTempDir)
		ant.mkdir (dir : payloadTempLibDir)
		ant.mkdir (dir : packagingTempLibDir )
		ant.mkdir (dir : packagingTempSrcDir)
		ant.mkdir (dir : serviceImplDir)
		ant.mkdir (dir : outWsgenDir)
		ant.mkdir (dir : outWsdlDir)
		ant.mkdir (dir : outJavaSrcDir)
		ant.mkdir (dir : restWarDir)
		ant.mkdir (dir : restWarLib)
		if (webServiceType.equals("REST")){
			PATH =  buildRestClasspath ()
			return PATH
		}
		else{
			PATH =  buildClasspath ()
			return PATH
		}
	}
	
	/**
	 * setup runs first so every fileset base directory exists, since an Ant fileset over a missing
	 * directory fails. Three trees are removed outright, classesDir among them, which lives under
	 * baseDir rather than the temp directory. The others are only emptied, and packagingTempDir
	 * and packagingTempSrcDir lose just their top-level archives. Callers run setup again
	 * afterwards to recreate the removed trees.
	 */
	def clean() {
		setup ()
		ant.delete(dir:outjavasrc)
		ant.delete(dir:classesDir)
		ant.delete(dir:compiledClassesDir)
		ant.delete{
			fileset(dir: payloadTempLibDir, includes: "**/**") 
			fileset(dir: packagingTempLibDir, includes: "**/**")
			fileset(dir: packagingTempDir, includes: "*.jar, *.ear")	
			fileset(dir: packagingTempSrcDir, includes: "*.jar")
			fileset(dir: outConfDir, includes: "**/**")
			fileset(dir: outWsgenDir, includes: "**/**")
			fileset(dir: outWsdlDir, includes: "**/**")
			fileset(dir:  restWarDir , includes: "**/**")
			fileset(dir:  restWarLib , includes: "**/**")
		}
	}
	
	/**
	 * Replaces ant with a builder whose Project logs at debug level into outputFile. The file is
	 * opened as one stream for both output and errors. It must be called before the
	 * build steps so their output is captured; main calls it right after construction.
	 */
	def setLog() {
		Project myproject = new Project()
		BuildLogger logger = new NoBannerLogger()
		logger.setMessageOutputLevel(Project.MSG_DEBUG)
		println ("Setting output print stream to " + outputFile)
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
	 * Throwables become their stack-trace text first. Everything is printed to stdout, and the
	 * copy sent to logStream gets an HTML <br> appended. The return value is the stream, or null
	 * when no stream is set.
	 */
	def log (content){
		if(content instanceof Throwable){
			content = getStackTrace(content)
		}
		println content
		if (logStream !=null) {
			return logStream.append (content +"<br>")
		}
	}
	
	/**
	 * Captures printStackTrace output in a string buffer instead of letting it go to stderr.
	 */
	String getStackTrace(Throwable aThrowable) {
		final Writer result = new StringWriter()
		final PrintWriter printWriter = new PrintWriter(result)
		aThrowable.printStackTrace(printWriter)
		return result.toString()
	}

	/**
	 * Builds the path for the forked wsgen wrapper from the optional BO and implementation jars,
	 * integration-lib jars matched by pattern, the JDK tools jar, and the EJB jar at
	 * ejbJarDir/ejbJarName. The EJB jar name and directory are only known after
	 * generateServiceArtifact has run. Optional jars are split into directory and file name
	 * because an Ant fileset needs a base directory plus an include pattern.
	 */
	def buildWsgenRootClasspath (toolsJarLocation) {
		wsGenRootClasspath = ant.path (id: wsGenRootClasspath) {
			if (localizationBOJar != null) {
				fileset (dir:getFilePath(localizationBOJar),    includes : getJarFileName(localizationBOJar))
			}
			if (customBOJar != null) {
				fileset (dir:getFilePath(customBOJar),    includes : getJarFileName(customBOJar))
			}
			if (serviceImplJar != null) {
				fileset (dir:getFilePath(serviceImplJar),    includes : getJarFileName(serviceImplJar))
			}
			fileset (dir : integrationLibDir , includes : "activation*.jar")
			fileset (dir : integrationLibDir , includes : "jaxws-tools-*.jar")
			fileset (dir : integrationLibDir , includes : "jaxws-rt-*.jar")
			fileset (dir : integrationLibDir , includes : "jaxb-xjc-2.2.6.jar")
			fileset (dir : integrationLibDir , includes : "jaxb-impl-2.2.6.jar")
			fileset (dir : integrationLibDir , includes : "jsr*.jar")
			fileset (dir : integrationLibDir , includes : "saaj-api*.jar")
			fileset (dir : integrationLibDir , includes : "saaj-impl*.jar")
			fileset (dir : integrationLibDir , includes : "stax-ex*.jar")
			fileset (dir : integrationLibDir , includes : "streambuffer*.jar")
			fileset (dir : integrationLibDir , includes : "woodstox*.jar")
			fileset (dir : integrationLibDir , includes : "resolver*.jar")
			fileset (dir : integrationLibDir , includes : "mimepull*.jar")
			fileset (dir : integrationLibDir , includes : "http*.jar")
			fileset (dir : integrationLibDir , includes : "FastInfoset*.jar")
			fileset (dir : integrationLibDir , includes : "policy*.jar")
			fileset (dir : integrationLibDir , includes : "retail-soa-enabler*.jar")
			fileset (dir : integrationLibDir , includes : "retail-private-int-common-util*.jar")
			fileset (dir : integrationLibDir , includes : "retail-public-payload-java-beans*.jar")
			fileset (dir : integrationLibDir , includes : "retail-public-payload-java-beans-base*.jar")
			fileset (dir : integrationLibDir , includes : "webservices-10*.jar")
			fileset (dir : integrationLibDir , includes : "wseeclient*.jar")
			fileset (dir : integrationLibDir , includes : "wlfullclient7*.jar")
			fileset (dir : integrationLibDir , includes : "oracle.webservices.standalone.client*.jar")
			ant.pathelement (location : toolsJarLocation)
			ant.pathelement (location : "$ejbJarDir/$ejbJarName")
		}
		return wsGenRootClasspath
	}
	
	/**
	 * Scans the directory case-insensitively with an Ant pattern and returns its absolute path, a
	 * '/' and the shortest match, so retail-public-payload-java-beans*.jar takes the beans jar and
	 * not its -base jar. For example, the directory /x/lib holding a-1.jar with pattern
	 * a*.jar gives /x/lib/a-1.jar. Patterns without ** match top-level files only. With no match,
	 * indexing the empty result throws, so each caller needs a matching jar to be present. path
	 * must be a File.
	 */
	def findFileInPath(path,fileName){
		// Look for the shortest file name matching the pattern in the given directory
		DirectoryScanner scanner = new DirectoryScanner()
		scanner.setIncludes ([fileName] as String[])
		scanner.setBasedir(path)
		scanner.setCaseSensitive(false)
		scanner.scan()
		log ("Searching for file:" + fileName + " at " + path)
		String[] files = scanner.getIncludedFiles()
		String absolutePath = path.getAbsolutePath()
		return absolutePath + "/" + files.sort { it.length() }[0]
	}
	
	/**
	 * SOAP classpath used by the code generator, javac and the WSDL post-processor. It lists the
	 * local class, conf and template directories first, then the optional BO and implementation
	 * jars, then integration-lib jars by pattern. A pattern with no match simply adds nothing. The
	 * id passed is the previous value of PATH, which is null on the first build.
	 */
	def buildClasspath (){
		LOG.finer("integrationLibDir=$integrationLibDir")
		PATH =  ant.path (id: PATH) {
			ant.pathelement (location : classesDir)
			ant.pathelement (location : compiledClassesDir)
			ant.pathelement (location : confDir)
			ant.pathelement (location : templateDir)
			if (localizationBOJar != null) {
				fileset (dir:getFilePath(localizationBOJar),    includes : getJarFileName(localizationBOJar))
			}
			if (customBOJar != null) {
				fileset (dir:getFilePath(customBOJar),    includes : getJarFileName(customBOJar))
			}
			if (serviceImplJar != null) {
				fileset (dir:getFilePath(serviceImplJar),    includes : getJarFileName(serviceImplJar))
			}
			fileset (dir : integrationLibDir, includes: "velocity*.jar")
			fileset (dir : integrationLibDir, includes: "commons-lang*.jar")
			fileset (dir : integrationLibDir, includes: "commons-collections*.jar")
			fileset (dir : integrationLibDir, includes: "xercesImpl*.jar")
			fileset (dir : integrationLibDir, includes: "retail-public-payload-java-beans*.jar")
			fileset (dir : integrationLibDir, includes: "retail-public-payload-java-beans-base*.jar")
			fileset (dir : integrationLibDir, includes: "retail-public-payload-xsd*.jar")
			fileset (dir : integrationLibDir, includes: "retail-soa-enabler*.jar")
			fileset (dir : integrationLibDir, includes: "retail-private-int-common-util*.jar")
			fileset (dir : integrationLibDir, includes: "com.bea.core.xml.beaxmlbeans*.jar")
			fileset (dir : integrationLibDir, includes: "com.bea.core.xml.xmlbeans*.jar")
			fileset (dir : integrationLibDir, includes: "com.bea.core.xml.staxb.buildtime*.jar")
			fileset (dir : integrationLibDir, includes: "com.bea.core.descriptor.settable.binding*.jar")
			fileset (dir : integrationLibDir, includes: "wseeclient*.jar")
			fileset (dir : integrationLibDir, includes: "wlfullclient7*.jar")
			fileset (dir : integrationLibDir, includes: "oracle.webservices.standalone.client*.jar")
			fileset (dir : integrationLibDir, includes: "wsdl4j*.jar")
			fileset (dir : integrationLibDir, includes: "commons-io*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-*.jar")
			fileset (dir : integrationLibDir, includes: "xml-apis-*.jar")
		}
		return PATH
	}

	/**
	 * Same leading directories and optional BO jars as the SOAP path. It adds the JAX-RS, Jersey,
	 * HK2 and EclipseLink MOXy jars in place of the SOAP client jars and leaves serviceImplJar off
	 * the path.
	 */
	def buildRestClasspath (){
		PATH =  ant.path (id: PATH) {
			ant.pathelement (location : classesDir)
			ant.pathelement (location : compiledClassesDir)
			ant.pathelement (location : confDir)
			ant.pathelement (location : templateDir)
			if (localizationBOJar != null) {
				fileset (dir:getFilePath(localizationBOJar),    includes : getJarFileName(localizationBOJar))
			}
			if (customBOJar != null) {
				fileset (dir:getFilePath(customBOJar),    includes : getJarFileName(customBOJar))
			}
			fileset (dir : integrationLibDir, includes: "retail-public-payload-java-beans*.jar")
			fileset (dir : integrationLibDir, includes: "retail-public-payload-java-beans-base*.jar")
			fileset (dir : integrationLibDir, includes: "retail-public-payload-xsd*.jar")
			fileset (dir : integrationLibDir, includes: "retail-soa-enabler*.jar")
			fileset (dir : integrationLibDir, includes: "oo-jaxb-bo-converter*.jar")
			fileset (dir : integrationLibDir, includes: "retail-private-int-common-util*.jar")
			fileset (dir : integrationLibDir, includes: "velocity*.jar")
			fileset (dir : integrationLibDir, includes: "commons-lang*.jar")
			fileset (dir : integrationLibDir, includes: "commons-collections*.jar")
			fileset (dir : integrationLibDir, includes: "wlfullclient7*.jar")
			fileset (dir : integrationLibDir, includes: "hk2-api*.jar")
			fileset (dir : integrationLibDir, includes: "hk2-locator*.jar")
			fileset (dir : integrationLibDir, includes: "hk2-utils*.jar")
			fileset (dir : integrationLibDir, includes: "javassist*.jar")
			fileset (dir : integrationLibDir, includes: "javax.annotation-api*.jar")
			fileset (dir : integrationLibDir, includes: "javax.inject*.jar")
			fileset (dir : integrationLibDir, includes: "javax.servlet-api*.jar")
			fileset (dir : integrationLibDir, includes: "javax.ws.rs-api*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-client*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-common*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-container-servlet-core*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-entity-filtering*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-guava*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-media-moxy*.jar")
			fileset (dir : integrationLibDir, includes: "jersey-server*.jar")
			fileset (dir : integrationLibDir, includes: "org.eclipse.persistence.asm*.jar")
			fileset (dir : integrationLibDir, includes: "org.eclipse.persistence.antlr*.jar")
			fileset (dir : integrationLibDir, includes: "org.eclipse.persistence.core*.jar")
			fileset (dir : integrationLibDir, includes: "org.eclipse.persistence.moxy*.jar")
			fileset (dir : integrationLibDir, includes: "validation-api*.jar")
		}
		LOG.finer("integrationLibDir=$integrationLibDir")
		return PATH
	}
	
	/**
	 * Reads the appName attribute from the root of the service definition and derives every
	 * artifact name and the output zip path from it. For example, appName Foo gives
	 * Foo-service-ejb.jar, Foo-service.ear and dist/Foo_JavaEEServiceProvider.zip. It then forks
	 * the generator with the shared PATH, so setup must have run.
	 */
	char generateServiceArtifact (serviceProviderDefLibraryXmlFile){
		def serviceProviderDefLibraryXmlFileContent = new File (serviceProviderDefLibraryXmlFile).text
		def srvDefLib = new XmlSlurper ().parseText (serviceProviderDefLibraryXmlFileContent)
		serviceProviderAppName = srvDefLib.@appName
		ejbJarName  = serviceProviderAppName + "-service-ejb.jar"
		ejbImplJarName = serviceProviderAppName + "-service-ejb-impl.jar"
		ejbSrcjarName = serviceProviderAppName + "-service-ejb-impl-src.jar"
		LOG.finer("ejbJarName($ejbJarName)")
		ejbJarDir = packagingTempDir
		earName = serviceProviderAppName + "-service.ear"
		earDir = packagingTempDir
		LOG.finer("earName($earName)")

		def outZipName = serviceProviderAppName + "_JavaEEServiceProvider.zip"
		outZipFilePath = new File (distDir+"/"+outZipName)

		// failonerror is false, so a failing generator does not throw; its exit code comes back
		// through the result property instead.
		ant.java(taskname:'ServiceProviderCodeGenerator', classpathref: PATH,	classname: "oracle.retail.soa.enabler.service.provider.generator.ServiceProviderCodeGenerator", 
		fork:"true" , failonerror: "false" , resultproperty:"result") {
			// Arguments are positional: type, a literal false, the definition file, the three
			// output directories, the conf output directory and the WSDL flag. Their order has to
			// match what the generator expects.
			arg(value:webServiceType)
			arg(value:false)
			arg(value:serviceProviderDefLibraryXmlFile)
			arg(value:outjavasrc )
			arg(value:outjavaeespec )
			arg(value:outjavaeebody )
			arg(value:outConfDir)
			arg(value:isWsdlLocationRequired)
		}

		// Groovy converts the one-character property string to a char; only '0' counts as success,
		// and any other code is logged as an error and returned.
		char result = ant.project.properties.result
		log("java return value=" + result)
		if(result != '0'){
			log ("... ERROR")
		} else {
			log ("... OK")
		}
		return result
	}
	
	// generate java source files, compile into classes, and package classes in an ejb jar
	char compileServiceArtifact(serviceProviderDefLibraryXmlFile) {
		// Nothing is compiled or packaged unless generation returned '0', and the generator's code
		// is passed back unchanged to the caller.
		char result = generateServiceArtifact(serviceProviderDefLibraryXmlFile)
		if(result == '0'){
			//javac the code
			ant.javac(srcdir:  outjavasrc, fork:"true", destdir: compiledClassesDir, debug:"on", classpathref:PATH)
			ant.javac(srcdir:  serviceImplDir, fork:"true", destdir: compiledClassesDir, debug:"on", classpathref:PATH)
			//copy the xml file that contains Service Def
			ant.copy(	file: serviceProviderDefLibraryXmlFile,	tofile: packagingTempLibDir+"/META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
			ant.mkdir(dir: packagingTempLibDir+"/META-INF/policies")
			ant.mkdir(dir: packagingTempLibDir+"/META-INF/wsdl")
		
			ant.copy ( file: confDir+"/usernametoken.xml", todir: packagingTempLibDir+"/META-INF/policies")
			// Class-Path entries are space-separated and point at the payload-lib folder that the
			// EAR packs. With both BO jars this gives 'payload-lib/localization.jar
			// payload-lib/custom.jar payload-lib/<base>'. Without the localization jar, the value
			// starts with a space before the custom entry.
			def manifestClasspath = ""
			if (localizationBOJar != null) {
				manifestClasspath = "payload-lib/"+getJarFileName(localizationBOJar)
			}
			if (customBOJar != null) {
				manifestClasspath = manifestClasspath +" "+ "payload-lib/"+getJarFileName(customBOJar)
			}
			manifestClasspath = manifestClasspath +" "+ "payload-lib/"+basePayloadJarName
			
			ant.jar(destfile: "$ejbJarDir/$ejbJarName"){
				// ProviderImpl classes stay out of the EJB jar and go to the separate
				// implementation jar below, unless a ready-made implementation jar was supplied.
				fileset(dir: compiledClassesDir, includes: "**/*", excludes: "**/*ProviderImpl.class")
				fileset(dir: packagingTempLibDir, includes: "META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
				fileset(dir: packagingTempLibDir, includes: "META-INF/policies/*.xml")
				manifest {
					attribute (name : "Class-Path", value: manifestClasspath)
				}
			}
			
			//package the service impl
			if (serviceImplJar != null) {
				// A supplied implementation jar is copied as is. Otherwise the ProviderImpl
				// classes and the lookup-factory properties form the implementation jar, and their
				// sources plus the same properties form the source zip used by packageSrcjar.
				ant.copy(file : serviceImplJar, todir : packagingTempLibDir)
			} else {				
				ant.jar(destfile: "$packagingTempLibDir/$ejbImplJarName"){
					fileset(dir: compiledClassesDir, includes: "**/*ProviderImpl.class")	
					fileset(dir: outConfDir,  includes: "ServiceProviderImplLookupFactory.properties" )
				}
				ant.zip(destfile: "$packagingTempSrcDir/$ejbSrcjarName") {
					fileset(dir: outjavasrc, includes: "**/*ProviderImpl.java")
					fileset(dir: outConfDir,  includes: "ServiceProviderImplLookupFactory.properties" )
				}
			}
		}
		return result
	}

	/**
	 * Cuts the parent directory path at the first occurrence of 'com' after outjavasrc. For example,
	 * /tmp/outjavasrc/com/acme/FooBean.java gives com/acme, or com\acme with Windows separators.
	 */
	def getPackagePath (javaClassFile){
		def path = javaClassFile.parentFile.path
		path = path.substring(path.indexOf("com", new File(outjavasrc).path.length()))
		return path
	}

	/**
	 * java.home often points at the jre inside a JDK. A trailing 'jre' is cut together with its
	 * separator (length minus 4) to reach the JDK root, so /opt/jdk/jre gives
	 * /opt/jdk/lib/tools.jar. A missing java.home or a missing file falls back to the bundled jar.
	 */
	String getToolsJarLocation () {
		def java_home = System.getProperty("java.home")
		log ("java.home="+java_home)
		if (java_home == null) {
			return getBundledToolsJar ()
		} 
		else {
			if (java_home.endsWith ("jre")) {
				java_home = java_home.substring (0, java_home.length()-4)
			}
			def toolsjar = java_home + "/lib/tools.jar"
			if (new File(toolsjar).exists()) {
				log ("Using the envronment tools.jar at location " + toolsjar)
				return toolsjar
			}
			else {
				log ("Can not locate tools jar with path " + toolsjar + "...using bundled tools.jar")
				return getBundledToolsJar ()
			}
		}
	}

	/**
	 * Both branches return integrationLibDir/tools.jar; only the logged message depends on
	 * java.version.
	 */
	String getBundledToolsJar () {
		def version = System.getProperty("java.version")
		if (version !=null && version.indexOf("1.5") >= 0) {
			log ("Using 1.5 bundled tools.jar")
			return integrationLibDir + "/tools.jar" 
		}
		else {
			log ("Using 1.6 bundled tools.jar")
			return integrationLibDir + "/tools.jar"
		}
	}
	
	/**
	 * After compileServiceArtifact returns '0', this generates WSDLs. It copies runtime jars into
	 * outWsgenDir and runs the wsgen wrapper once for every *Bean.java under outjavasrc/com. Each
	 * resulting WSDL is post-processed into outWsdlDir, and the WSDLs are then added to the
	 * existing EJB jar.
	 */
	char generateWsdlFromEjbJar(serviceProviderDefLibraryXmlFile){
		char result = compileServiceArtifact(serviceProviderDefLibraryXmlFile)
		if(result == '0'){
			// generate a WSDL from the EJB jar file using wsgen
			wsGenRootClasspath = buildWsgenRootClasspath(getToolsJarLocation())
			log "thisPath = " + PATH
			log "\n\nthisGenPath = " + wsGenRootClasspath
			// Copy the required jar files into the wsgen output directory
			ant.copy ( todir: outWsgenDir) {
				if (localizationBOJar != null) {
					fileset (dir:getFilePath(localizationBOJar), includes: getJarFileName (localizationBOJar))
				}
				if (customBOJar != null) {
					fileset (dir:getFilePath(customBOJar), includes: getJarFileName (customBOJar))
				}
				// Each single-file fileset comes from findFileInPath, so every one of these jars
				// must exist in integrationLibDir or the copy step throws.
				fileset (file : findFileInPath(new File(integrationLibDir), "retail-soa-enabler*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "retail-private-int-common-util*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans-base*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "webservices*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "wseeclient*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "wlfullclient7*.jar"))
				fileset (file : findFileInPath(new File(integrationLibDir), "oracle.webservices.standalone.client*.jar"))
			}
			def javaSrcDir = new File (outjavasrc + "/com/")
			def outWsgenSrcDir = new File (outWsgenDir)
			def sourceJavaClassNames = []
			// Turns each bean source into a class name: com/acme/FooBean.java becomes
			// com.acme.FooBean. Backslashes are turned into '/' first, so Windows paths convert
			// the same way.
			javaSrcDir.eachFileRecurse {
				if (it.file && it.name.endsWith ("Bean.java")) {
					def packagePath = getPackagePath (it)
					def classShortName = it.name.replaceAll(".java","")
					def javaSourceName = packagePath + "/" + classShortName
					javaSourceName = javaSourceName.replaceAll("\\\\", "/")
					javaSourceName = javaSourceName.replaceAll("/",".")
					sourceJavaClassNames << javaSourceName
				}
			}
			log ("Runing WSGen for list of bean classes")
			for (eachClassName in sourceJavaClassNames) {
				// No result property is captured, so a failing run is not detected here. The WSDL
				// scan below only picks up the files the runs actually produced.
				ant.java(taskname:'WsGenWrapper', classpath: wsGenRootClasspath,  classname: "oracle.retail.soa.enabler.service.provider.generator.WsGenWrapper",
				fork:"true" ) {
					// These are standard wsgen options: class and source output both go to
					// outWsgenDir, -keep retains the generated sources, -wsdl emits a WSDL, and
					// -inlineSchemas embeds the schemas inside it.
					arg(value : eachClassName)
					arg(value : '-d')
					arg(value : outWsgenSrcDir)
					arg(value:'-s')
					arg(value : outWsgenSrcDir)
					arg(value:'-keep')
					arg(value : '-wsdl')
					arg(value:'-verbose')
					arg(value:'-inlineSchemas')
				}
			}
			def wsdlFiles = []
			outWsgenSrcDir.eachFileRecurse {
				if (it.file && it.name.endsWith (".wsdl")) {
					wsdlFiles << it
				}
			}
			// Rebuilds the SOAP classpath, which also overwrites PATH with the new path object.
			def wsdlPostProcessorClassPath = buildClasspath ()
			for (eachFile in wsdlFiles) {
				// Only the file name is kept, so WSDLs of the same name from different
				// subdirectories end up at one output path.
				def outputWsdlFile = outWsdlDir + '/' + eachFile.getName()
				log ("Post-processing generated wsdl input(" + eachFile.absolutePath + ") output(" + outputWsdlFile + ").")
				ant.java(taskname:'WsdlPostProcessor', classname: "oracle.retail.soa.enabler.service.provider.generator.WsdlPostProcessor",
				classpathref:wsdlPostProcessorClassPath,
				fork:"true" , failonerror: "false" , resultproperty:"resultFromWsdlPostProcessor" + eachFile) {
					arg(value : eachFile)
					arg(value : outputWsdlFile)
					arg(value : serviceProviderDefLibraryXmlFile)
				}
				// A nonzero code is only logged, and the loop moves on to the next file. A zero
				// code without an output file throws instead, and
				// createServiceProviderDistributionUnit turns that into a null result.
				// Ant properties cannot be set twice, so each file has its own result property.
				char resultFromWsdlPostProcessor = ant.project.properties["resultFromWsdlPostProcessor" + eachFile]
				log ("java WsdlPostProcessor return value = " + resultFromWsdlPostProcessor)
				if(resultFromWsdlPostProcessor != '0') {
					log ("Error: Got error while calling WsdlPostProcessor.")
				} else {
					def oFile = new File (outputWsdlFile)
					if (!oFile.exists ()) {
						def eMsg = "Error: WsdlPostProcessor did not write output wsdl file to location " + outputWsdlFile
						log (eMsg)
						throw new RuntimeException(eMsg)						
					}
				}
			}
			ant.jar (destfile: "$ejbJarDir/$ejbJarName", update : "true", basedir : packagingTempLibDir, includes : "META-INF/wsdl/*.wsdl")
		}
		return result
	}

	/**
	 * clean deletes outjavasrc, classesDir and compiledClassesDir, so setup runs again to recreate them and
	 * rebuild PATH before generation.
	 */
	def packageServiceEar(serviceProviderDefLibraryXmlFile){
		clean ()
		setup ()
		char result = generateWsdlFromEjbJar(serviceProviderDefLibraryXmlFile)
		if(result == '0'){
			//ear the jar
			if (customBOJar != null) {
				// Payload jars go to payload-lib to match the manifest Class-Path entries; the
				// other runtime jars go to lib.
				ant.copy(file: customBOJar, todir:payloadTempLibDir)
			}
			if (localizationBOJar != null) {
				ant.copy(file: localizationBOJar, todir:payloadTempLibDir)
			}
			ant.copy(file: findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans*.jar"), todir:payloadTempLibDir)
			ant.copy(file: findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans-base*.jar"), todir:packagingTempLibDir)
			ant.copy(file: findFileInPath(new File(integrationLibDir), "retail-soa-enabler*.jar"), todir:packagingTempLibDir)
			ant.copy(file: findFileInPath(new File(integrationLibDir), "retail-private-int-common-util*.jar"), todir:packagingTempLibDir)
			ant.copy(file: findFileInPath(new File(integrationLibDir), "jaxb-api*.jar"), todir:packagingTempLibDir)
			// The EAR takes every jar from payload-lib, lib and the top level of the packaging
			// directory, which includes the EJB and implementation jars, and the application.xml
			// written by the generator. Properties are added only when the implementation jar was
			// built here rather than supplied.
			ant.ear(destfile: "$earDir/$earName" , appxml :"$outConfDir/application.xml"){
				fileset(dir: "${packagingTempDir}", includes: "payload-lib/*.jar, lib/*.jar, *.jar")
				if (serviceImplJar == null) {
					fileset(dir : outConfDir, includes : "*.properties")
				}
			}
		}
		return result
	}
	
	/**
	 * Starts like the SOAP chain with clean, setup and generation, but has no wsgen step. It
	 * compiles the sources and then splits the classes by name suffix between a WAR, a provider
	 * jar and an EJB jar.
	 */
	def packageRestServiceEar(serviceProviderDefLibraryXmlFile){
		clean ()
		setup ()
		char result = generateServiceArtifact(serviceProviderDefLibraryXmlFile)
		if(result == '0'){
			ant.copy(	file: serviceProviderDefLibraryXmlFile,	tofile: packagingTempLibDir+"/META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
			ant.javac(srcdir:  outjavasrc, fork:"true", destdir: compiledClassesDir, debug:"on", classpathref:PATH)
			ant.javac(srcdir:  serviceImplDir, fork:"true", destdir: compiledClassesDir, debug:"on", classpathref:PATH)
			//Split content for Resource and Service classes in different location as to include them in war
			restWarName = serviceProviderAppName + "-rest-service.war"
			log ("restWarName($restWarName)")
			restJarName = serviceProviderAppName + "-resource.jar"
			restProviderJarName = serviceProviderAppName + "-service-provider.jar"
			ant.copy(todir: restWarDir){
				fileset (dir: compiledClassesDir,includes: "**/*Resource.class")
				fileset (dir: compiledClassesDir,includes: "**/*Application.class")
				fileset (dir: compiledClassesDir,includes: "**/*Exception.class")
			}
			// Resource and Application classes go into a jar in WEB-INF/lib, which is how they
			// reach the WAR built below.
			ant.jar(destfile: "${restWarLib}/${restJarName}"){
				fileset (dir: compiledClassesDir,includes: "**/*Resource.class")
				fileset (dir: compiledClassesDir,includes: "**/*Application.class")
			}
			// Provider and Exception classes form the provider jar in build/lib, which the REST
			// distribution zip ships on its own.
			ant.jar(destfile: "${packagingTempLibDir}/${restProviderJarName}"){
				fileset (dir: compiledClassesDir,includes: "**/*Provider.class")
				fileset (dir: compiledClassesDir,includes: "**/*Exception.class")
			}
			// The generator's REST conf supplies the web descriptors, but the WAR below takes only
			// web.xml and weblogic.xml from WEB-INF.
			ant.copy(todir: restWebDir){
				fileset (dir: "${outConfDir}/rest",includes: "web*.xml")
			}
		
			//package the service impl
			if (serviceImplJar != null) {
				ant.copy(file : serviceImplJar, todir : packagingTempLibDir)
			} else {
				ant.jar(destfile: "$packagingTempLibDir/$ejbImplJarName"){
					fileset(dir: compiledClassesDir, includes: "**/*ProviderImpl.class")	
					fileset(dir: outConfDir,  includes: "ServiceProviderImplLookupFactory.properties" )
				}
				ant.zip(destfile: "$packagingTempSrcDir/$ejbSrcjarName") {
					fileset(dir: outjavasrc, includes: "**/*ProviderImpl.java")
					fileset(dir: outConfDir,  includes: "ServiceProviderImplLookupFactory.properties" )
				}
			}
			if (customBOJar != null) {
				ant.copy(file: customBOJar, todir:payloadTempLibDir)
			}
			if (localizationBOJar != null) {
				ant.copy(file: localizationBOJar, todir:payloadTempLibDir)
			}
			ant.copy(todir:payloadTempLibDir){
				fileset(file: findFileInPath(new File(integrationLibDir),"retail-public-payload-java-beans*.jar"))
			}
			
			// The application-level descriptor is placed under build/META-INF so the EAR fileset
			// can pick it up by relative path.
			ant.copy(todir:packagingTempDir+"META-INF"){
				fileset(	dir: "${outConfDir}/rest" , includes: "weblogic-application.xml" )
			}
			ant.copy(todir:packagingTempLibDir){
				fileset(file: findFileInPath(new File(integrationLibDir),"retail-soa-enabler*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"retail-private-int-common-util*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"retail-public-payload-java-beans-base*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"hk2-api*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"hk2-locator*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"hk2-utils*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"javassist*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"javax.annotation-api*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"javax.inject*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"javax.servlet-api*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"javax.ws.rs-api*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-client*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-common*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-container-servlet-core*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-entity-filtering*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-guava*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-media-moxy*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"jersey-server*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"org.eclipse.persistence.asm*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"org.eclipse.persistence.antlr*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"org.eclipse.persistence.core*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"org.eclipse.persistence.moxy*.jar"))
				fileset(file: findFileInPath(new File(integrationLibDir),"validation-api*.jar"))
				}
			// Same Class-Path layout as in compileServiceArtifact, shared by the WAR and the EJB
			// jar so both can reach the payload-lib jars in the EAR.
			def manifestClasspath = ""
			if (localizationBOJar != null) {
				manifestClasspath = "payload-lib/"+getJarFileName(localizationBOJar)
			}
			if (customBOJar != null) {
				manifestClasspath = manifestClasspath +" "+ "payload-lib/"+getJarFileName(customBOJar)
			}
			manifestClasspath = manifestClasspath +" "+ "payload-lib/"+basePayloadJarName
			ant.jar(destfile: "${restWarDir}/${restWarName}"){
				fileset(dir: restWarDir,includes: "**/*.jar")
				fileset(dir: restWarDir,includes: "WEB-INF/web.xml,WEB-INF/weblogic.xml")
				manifest {
					attribute (name : "Class-Path", value: manifestClasspath)
				}
			}
			
			ejbJarName  = serviceProviderAppName + "-service-ejb.jar"
			LOG.finer("ejbJarName($ejbJarName)")
			ejbJarDir = packagingTempDir
			ant.jar(destfile: "$ejbJarDir/$ejbJarName"){
				fileset(dir: packagingTempLibDir, includes: "META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml")
				// Only Resource, Application and ProviderImpl classes are excluded, so Provider
				// and Exception classes end up both here and in the provider jar.
				fileset(dir: compiledClassesDir, includes: "**/*.class", excludes: "**/*Resource.class,**/*Application.class,**/*ProviderImpl.class")
				manifest {
					attribute (name : "Class-Path", value: manifestClasspath)
				}
			}
			
			restEarName = serviceProviderAppName + "-rest-service.ear"
			ant.ear(destfile: "$earDir/$restEarName" , appxml :"$outConfDir/rest/application.xml"){
				fileset(dir: "${restWarDir}", includes: "*.war")
				fileset(dir: "${packagingTempDir}", includes: "payload-lib/*.jar lib/*.jar, *.jar")
				fileset(dir: packagingTempDir, includes: "META-INF/weblogic-application.xml")
				if (serviceImplJar == null) {
					fileset(dir : outConfDir, includes : "*.properties")
				}
			}
		}
		return result
	}

	/**
	 * Writes the implementation source zip into outZipFilePath. When serviceImplJar was supplied
	 * no source zip exists, and this fileset matches nothing.
	 */
	def packageSrcjar(){
		return ant.zip(destfile: outZipFilePath) {
			fileset(dir: packagingTempSrcDir, includes: ejbSrcjarName)
		}
	}

	/**
	 * Returns the distribution zip, or null on any failure. Every exception is caught and logged
	 * both as a stack trace and as an HTML-formatted message. A type other than SOAP or REST
	 * returns null, and a null type throws inside the try, which also ends in null.
	 */
	File createServiceProviderDistributionUnit (serviceProviderDefLibraryXmlFile){
		try {
			if (webServiceType.equals("SOAP")) {
				char result  = packageServiceEar (serviceProviderDefLibraryXmlFile)
				if(result == '0'){
					packageSrcjar()
					GenAppServiceDecorator templateGen = new GenAppServiceDecorator ()
					// The decorator's result must be non-null. The final zip collects any *.zip
					// under distDir/osb, and that directory is deleted afterwards without failing
					// if it is absent.
					if (templateGen.generateOsbJar(tmpDir, serviceProviderDefLibraryXmlFile, integrationLibDir) !=null) {
						log ("Output zip file created ")
						ant.zip(destfile: outZipFilePath) {
							fileset(dir: earDir, includes: earName)
							fileset(dir: ejbJarDir, includes: ejbJarName)
							fileset(dir: packagingTempSrcDir, includes: ejbSrcjarName)
							fileset(dir: docsDir, includes: "JavaEEServiceProvider_ReadMe.doc")
							fileset(dir: docsDir, includes: "WebServiceSecurity_Weblogic.doc")
							// All post-processed WSDLs are shipped except
							// InfrastructureManagerService.wsdl.
							fileset(dir: outWsdlDir, includes: "*.wsdl", excludes: "InfrastructureManagerService.wsdl")
							fileset(file: serviceProviderDefLibraryXmlFile)
							fileset(dir: distDir+'/osb', includes: "*.zip")
						}
						ant.delete ( dir : distDir +'/osb', failonerror : false)
						return  outZipFilePath
					}
					else {
						log ('error occured while running the script')
						return null
					}
				}
				else return null
			}
		//REST
		else if (webServiceType.equals("REST")) {
			char result = packageRestServiceEar (serviceProviderDefLibraryXmlFile)
			if(result == '0'){
				packageSrcjar()
				// The REST zip holds the REST EAR, the provider jar, the source zip, the docs and
				// the definition file, but no WSDLs.
				ant.zip(destfile: outZipFilePath) {
					fileset(dir: earDir, includes: restEarName)
					fileset(dir: packagingTempLibDir, includes: restProviderJarName)
					fileset(dir: packagingTempSrcDir, includes: ejbSrcjarName)
					fileset(dir: docsDir, includes: "JavaEEServiceProvider_ReadMe.doc")
					fileset(dir: docsDir, includes: "WebServiceSecurity_Weblogic.doc")
					fileset(file: serviceProviderDefLibraryXmlFile)
				}
				return  outZipFilePath
			}
			else return null
		}
		else return null
		}
		catch(Exception e){
			println(e.printStackTrace())
			println 'error occurred during processing your request:<br>'+e.getMessage()
			log (e)
			log('<font color=red><br>error occurred during processing your request:<br>'+e.getMessage()+'<br></font>')
			return null
		}
	}
	
	def getOutZipFile (){
		return outZipFilePath
	}
	
	/**
	 * null is allowed and means no custom BO jar. The return value is whatever log returns.
	 */
	def setCustomBOJar(customJar) {
		customBOJar = customJar
		if (customJar == null) {
			return log ("No Custom Jar input provided")
		}
		return log ("customBOJar="+customBOJar)
	} 
	 
	def setLocalizationBOJar(localizationJar) {
		localizationBOJar = localizationJar
		if (localizationBOJar == null) {
			return log ("No Localization Jar input provided")
		}
		return log ("localizationBOJar="+localizationBOJar)
	}
	
	/**
	 * Must be called before setup or createServiceProviderDistributionUnit. The type is compared
	 * case-sensitively with SOAP and REST, which is why main upper-cases the option.
	 */
	def setWebServiceType(webServiceType) {
		this.webServiceType = webServiceType
		return log ("Generating Web Service of Type:"+webServiceType)
	}

	/**
	 * A null value makes the build compile and package the ProviderImpl classes itself instead of
	 * copying a supplied jar.
	 */
	def setServiceImplJar(serviceImpl) {
		serviceImplJar = serviceImpl
	}

	/**
	 * Returns the text after the last '/', or after the last backslash when there is no '/'. With
	 * neither separator, index -1 yields the whole string: 'a/b/custom.jar' gives 'custom.jar',
	 * and 'custom.jar' stays 'custom.jar'.
	 */
	def static getJarFileName(jarFilePath) {
		int index = jarFilePath.lastIndexOf("/")
		if (index < 0) {
			index = jarFilePath.lastIndexOf("\\")
		}
		def str = jarFilePath.substring (index+1)
		println ("str="+str)
		return str
	}

	/**
	 * Returns everything before the last '/', or before the last backslash, so 'lib/x/custom.jar'
	 * gives 'lib/x'. The argument needs at least one separator, because index -1 makes substring
	 * throw.
	 */
	def getFilePath (jarFilePath) {
		int index = jarFilePath.lastIndexOf("/")
		if (index < 0) {
			index = jarFilePath.lastIndexOf("\\")
		}
		return jarFilePath.substring (0, index)
	}

	def getOutputFile() {
		return outputFile
	}
	
	static void main(String[] args){
		def cli = new CliBuilder(usage:"groovy " + GenJavaEEServiceProvider.getName() + " -gsib[htce]\n\n E.g.  " + GenJavaEEServiceProvider.getName() + " \n -g SOAP\n -s conf/ServiceProviderDefLibrary.xml \n-i ./integration-lib \n-b ./ \n-t ./")
		cli.h   ( longOpt: 'help', 'usage information' )
		cli.g   ( argName : 'webServiceType', longOpt: 'webServiceType', args: 1, required: true, 'SOAP or REST' )
		cli.s   ( argName : 'serviceProviderDefLibraryXmlFile', longOpt: 'serviceProviderDefLibraryXmlFile', args: 1, required: true, 'Service Provider Def Xml' )
		cli.i   ( argName : 'integrationLibDir', longOpt: 'integrationLibDir', args: 1, required: true, 'integration-lib dir' )
		cli.b   ( argName : 'baseDir', longOpt: 'baseDir', args: 1, required: true, 'Base dir' )
		cli.t   ( argName : 'tempWorkingDir', longOpt: 'tempWorkingDir', args: 1, required: false, 'temp working dir' )
		cli.e	( argName : 'serviceImplJar', longOpt: 'serviceImplJar', args: 1, required: false, 'Service Implementation Jar File')
		cli.c	( argName : 'customBOJar', longOpt: 'customBOJar', args: 1, required: false, 'custom BO Jar File')
		cli.l	( argName : 'localizationBOJar', longOpt: 'localizationBOJar', args: 1, required: false, 'localization BO Jar File')
		cli.w	( argName : 'useStaticWsdl', longOpt: 'useStaticWsdl', args: 1, required: false, 'use the static WSDL file for deployment instead of dynamic')
		def opt = cli.parse(args)
		// CliBuilder returns null when parsing fails, for example when a required option is
		// missing, and main then stops quietly.
		if (!opt) {
			return
		}
		// Help prints usage but does not stop; the required options still have to be present for
		// parsing to succeed.
		if (opt.h) cli.usage()
		def webServiceType = opt.g.toUpperCase()
		def inputXmlFile = opt.s
		def localIntLibDir = opt.i
		def localBaseDir = opt.b
		// Without -t the current directory is the temp working directory, so build, lib, log and
		// dist folders appear under './'.
		def localTempWorkingDir = "./"
		if (opt.t) {
			localTempWorkingDir = opt.t
		}
		def serviceJar = null
		def staticWsdl = null
		// The flag stays a string, either the value given or 'false', and reaches the generator as
		// argument text.
		if (opt.w) {
			staticWsdl = opt.w
		} else {
			staticWsdl = 'false'
		}
		if (opt.e) {
			serviceJar = opt.e
		}
		println ("service impl jar="+serviceJar)
		
		def customBOJar = null
		if (opt.c) {
			customBOJar = opt.c
			// Backslashes become '/', so getJarFileName and getFilePath split the path on '/'.
			customBOJar = customBOJar.replace("\\", "/")
		}
		def localizationBOJar = null
		if (opt.l) {
			localizationBOJar = opt.l
			localizationBOJar = localizationBOJar.replace("\\", "/")
		}
		// The jar name must start with 'custom' or 'localization'. A wrong name only prints a
		// message, and main returns without building or setting an exit code.
		if (customBOJar != null && (!GenJavaEEServiceProvider.getJarFileName(customBOJar).startsWith("custom"))) {
			println ("custom BO jar file name is incorrect. file name must start with custom")
		} else if(localizationBOJar != null && (!GenJavaEEServiceProvider.getJarFileName (localizationBOJar).startsWith("localization"))){
			println ("localization BO jar file name is incorrect. file name must start with localization")
		} else {
			// The order matters: construction fixes the paths, setLog redirects Ant output, and
			// the type and jars must be set before createServiceProviderDistributionUnit reads
			// them.
			def gen = new GenJavaEEServiceProvider(localBaseDir, localIntLibDir, localTempWorkingDir, staticWsdl)
			gen.setLog()
			gen.setWebServiceType(webServiceType)
			gen.setCustomBOJar(customBOJar)
			gen.setLocalizationBOJar(localizationBOJar)
			gen.setServiceImplJar(serviceJar)
			if (gen.createServiceProviderDistributionUnit(inputXmlFile) != null) {
				println ("Output zip file created in directory " + gen.outZipFile)
			} else {
				println ("error occured while running the script, please check "+gen.getOutputFile()+ " for more details")
				// The -1 status is the only failure signal to a calling script; the details are in
				// the log file named above.
				System.exit(-1)
			}
		}
	}
}
