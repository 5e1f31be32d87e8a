/*
 * Builds a Java web service consumer package from a WSDL given as a file, a URL or a zip holding
 * one. The class drives Ant through one shared AntBuilder, which the four-argument constructor or
 * setLog may swap for a logging one. The main path is createServiceConsumerDistributionUnit, then
 * compileServiceArtifact, then generateServiceConsumerArtifact, which runs clean and setup and
 * reads the service names. After that, wsimport generates sources, and javac and jar package them.
 * The zip step reads fields set earlier in the same run: portTypeName, isRemoteWsdl, isWsdl,
 * wsdlPath and PATH.
 */
package oracle.retail.soa.enabler.service.consumer

import org.apache.tools.ant.BuildLogger
import org.apache.tools.ant.DirectoryScanner
import org.apache.tools.ant.NoBannerLogger
import org.apache.tools.ant.Project

class GenJavaServiceConsumer {
	
	/**
	 * Replaced by the four-argument constructor and by setLog, and every Ant step uses whichever
	 * builder is current.
	 */
	def ant = new AntBuilder()
	
	def buildDir
	def outjavaconsumer
	def distDir
	def docsDir
	
	/**
	 * Set only by createServiceConsumerDistributionUnit, so it stays null until that method has
	 * run.
	 */
	File outZipFilePath
	def buildSrcDir
	def buildClassesDir
	def buildExtServicesSrcPath
	
	/**
	 * Set when the WSDL could only be parsed as a URL, which keeps the WSDL file out of the output
	 * zip.
	 */
	def isRemoteWsdl =false
	/**
	 * Set for a WSDL read as a URL or whose name contains '?wsdl' in any case, which suppresses the
	 * -wsdllocation argument and keeps the WSDL out of the class jar.
	 */
	def isWsdl = false
	def integrationLibDir
	
	String serviceName
	String portTypeName
	final String serviceEndPoint = "http://CHANGE_THIS_DURING_INSTALL"
	final String defaultDDFile

	final def defaultBindingFile
	final def jaxbBindingFile
	
	def outputFile 
	def logDir
	
	def wsdlPath
	def wsdlFilename
	
	/**
	 * Holds the wsimport classpath built in setup and later passed as classpathref to wsimport and
	 * javac.
	 */
	def PATH
	
	PrintStream logStream
	
	/**
	 * Runs the three-argument constructor first, then sends Ant output at INFO level to the given
	 * stream.
	 */
	GenJavaServiceConsumer(baseDir, localIntLibDir, tempWorkingDir, stream)
	{
		this(baseDir,localIntLibDir,tempWorkingDir)
		logStream = stream
		
		Project myproject = new Project()
		BuildLogger logger = new NoBannerLogger()
		logger.setMessageOutputLevel( Project.MSG_INFO )
		logger.setOutputPrintStream(logStream)
		logger.setErrorPrintStream(logStream)
		myproject.addBuildListener(logger)
		myproject.init()
		myproject.getBaseDir()
		ant = new AntBuilder(myproject)
	}
	
	/**
	 * Every path is joined by plain string concatenation, so tempWorkingDir must end with a
	 * separator: "./" gives "./build/src", while "tmp" would give "tmpbuild/src". The mkdir here
	 * runs on the default AntBuilder from the field initializer.
	 */
	GenJavaServiceConsumer(baseDir, localIntLibDir, tempWorkingDir)
	{
		
		this.docsDir = baseDir + "docs/"
		this.integrationLibDir = localIntLibDir
		this.buildDir = tempWorkingDir + "build/"
		this.distDir = tempWorkingDir + "dist"
		this.buildSrcDir = tempWorkingDir + "build/src"
		this.buildClassesDir = tempWorkingDir + "build/classes"
		this.outjavaconsumer = tempWorkingDir + "outjavaconsumer"
		this.defaultDDFile = tempWorkingDir + "dummyDDFile.xml"
		this.defaultBindingFile = tempWorkingDir + "defaultBindingFile.xml"
		this.jaxbBindingFile = tempWorkingDir + "binding.xjb"
		this.buildExtServicesSrcPath = tempWorkingDir + "build/ext"
		this.logDir = tempWorkingDir+"log"
		
		
		ant.mkdir(dir: logDir)
		this.outputFile = logDir + "/java_serviceConsumer.txt"
		
		
	}
	
	/**
	 * Replaces the shared builder with one logging at DEBUG level to outputFile, so later Ant
	 * steps write there and not to the console.
	 */
	def setLog()
	{
		Project myproject = new Project()
		BuildLogger logger = new NoBannerLogger()
		logger.setMessageOutputLevel( Project.MSG_DEBUG )
		// Output and errors share one stream so they don't overwrite each other in the log file
		PrintStream logFileStream = new PrintStream(new FileOutputStream(this.outputFile))
		logger.setOutputPrintStream(logFileStream)
		logger.setErrorPrintStream(logFileStream)
		myproject.addBuildListener(logger)
		myproject.init()
		myproject.getBaseDir()
		ant = new AntBuilder(myproject)
		return ant
	}
	
	/**
	 * Creates the working directories, then writes two binding files that every wsimport run uses.
	 * The first turns on asynchronous method mapping for the whole WSDL. The second maps the
	 * exception namespace to a fixed client package, makes generated classes serializable and maps
	 * xs:dateTime to Calendar.
	 */
	def setup() 
	{
		ant.mkdir(dir: this.buildSrcDir)
		ant.mkdir(dir: this.buildClassesDir)
		ant.mkdir(dir: this.distDir)
		ant.mkdir(dir: this.outjavaconsumer)
		ant.mkdir(dir: this.buildExtServicesSrcPath)	
		
		def sb =new StringBuilder()
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
		sb.append("<jaxws:bindings version=\"2.1\" xmlns:jxb=\"http://java.sun.com/xml/ns/jaxb\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:jaxws=\"http://java.sun.com/xml/ns/jaxws\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://java.sun.com/xml/ns/jaxb http://java.sun.com/xml/ns/jaxb/bindingschema_2_0.xsd http://java.sun.com/xml/ns/jaxws http://java.sun.com/xml/ns/jaxws/wsdl_customizationschema_2_0.xsd\">")
		sb.append("<jaxws:bindings node=\"wsdl:definitions\">")
		sb.append("<jaxws:enableAsyncMapping>true</jaxws:enableAsyncMapping>")
		sb.append("</jaxws:bindings>")
		sb.append("</jaxws:bindings>")
		new File(defaultBindingFile).write(sb.toString())
		
		new File(jaxbBindingFile).write(
		'<jxb:bindings version="1.0" '+
					 'xmlns="http://java.sun.com/xml/ns/jaxb" '+
					 'xmlns:jxb="http://java.sun.com/xml/ns/jaxb" '+
					 'xmlns:xjc="http://java.sun.com/xml/ns/jaxb/xjc" '+
					 'xmlns:xs="http://www.w3.org/2001/XMLSchema"> '+
				'<jxb:bindings scd="x-schema::tns" if-exists="true" xmlns:tns="http://www.oracle.com/retail/integration/services/exception/v1"><jxb:schemaBindings><jxb:package name="com.oracle.retail.client.integration.services.exception.v1"/> '+
							 '</jxb:schemaBindings></jxb:bindings><jxb:bindings> '+
				'<jxb:globalBindings> <xjc:serializable /> <jxb:javaType name="java.util.Calendar" xmlType="xs:dateTime" parseMethod="javax.xml.bind.DatatypeConverter.parseDateTime" printMethod="javax.xml.bind.DatatypeConverter.printDateTime" />\t' +
				'</jxb:globalBindings> </jxb:bindings> </jxb:bindings> ' )
		
		// Builds the classpath last, after the directories and binding files exist.
		return buildWsImportClasspath()
	}
	
	def clean() 
	{
		setup()
		
		return ant.delete{
			fileset( dir:outjavaconsumer, includes:'**/**' )
			fileset( dir:buildDir, includes: '**/**' )
		}
	}
	
	// might be file or url 
	def getServiceDetails(wsdlFile) 
	{
		def wsdlFileContent=null
		def wsdlRoot= null
		// external entities are not resolved
		def slurper = new XmlSlurper()
		// Both features stop the parser from fetching external entities, which matters when the
		// WSDL comes from a URL.
		slurper.setFeature("http://xml.org/sax/features/external-general-entities", false)
		slurper.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
		try 
		{
			wsdlFileContent = new File(wsdlFile).text
			wsdlRoot = slurper.parseText(wsdlFileContent)
		} 
		catch (Exception e) 
		{
			println "could not find WSDL as file. Trying as URL."
			 try
			 { 
				wsdlRoot = slurper.parse(wsdlFile)  // try url
				isRemoteWsdl =true
			 }
			 catch (Exception e2)
			 {
			 	e2.printStackTrace()
			 	throw  e2
			 }
		}
		// Reads the name attributes of the portType and service children of the root definitions
		// element; the zip name uses portTypeName and the jar names use serviceName.
		this.portTypeName = wsdlRoot.portType.@name
		this.serviceName = wsdlRoot.service.@name

		println "Service name: $serviceName"
		println "PortType name: $portTypeName"
	}
	
	/**
	 * Returns the absolute directory path joined with the shortest file name that matches the
	 * pattern, ignoring case, so retail-public-payload-java-beans*.jar takes the beans jar and not
	 * its -base jar.
	 */
	def findFileInPath(def path, def fileName)
	{
		println "Looking for file(" + fileName + ") in path(" + path + ")."
		
		DirectoryScanner scanner = new DirectoryScanner()
		
		String[] includes = [fileName] as String[]
		  scanner.setIncludes(includes)
		  scanner.setBasedir(path)
		  scanner.setCaseSensitive(false)
		  scanner.scan()
		  String[] files = scanner.getIncludedFiles()
		  String absolutePath = path.getAbsolutePath()
		  // With no match, [0] throws and aborts the calling zip step.
		  return absolutePath + "/" + files.sort { it.length() }[0]  
	}

	def buildWsImportClasspath() {
		// Each fileset picks jars by name pattern from the integration library directory; wildcard
		// patterns take every matching version.
		def classpath = ant.path(id: PATH) {
			fileset(dir: integrationLibDir, includes: 'jaxws-tools-2.2.7.jar')
			fileset(dir: integrationLibDir, includes: 'jaxb-xjc-2.2.6.jar')
			fileset(dir: integrationLibDir, includes: 'jaxb-impl-2.2.6.jar')
			fileset(dir: integrationLibDir, includes: 'jaxws-rt-2.2.7.jar')
			
			fileset(dir: integrationLibDir, includes: 'streambuffer-1.5.jar')
			fileset(dir: integrationLibDir, includes: 'stax-ex-1.7.jar')
			fileset(dir: integrationLibDir, includes: 'policy-2.3.1.jar')
			
			fileset(dir: integrationLibDir, includes: 'javaee*.jar')
			fileset(dir: integrationLibDir, includes: 'webservices-*.jar')
			fileset(dir: integrationLibDir, includes: 'jaxp-api*.jar')
			fileset(dir: integrationLibDir, includes: 'retail-public-payload-java-beans*.jar')
			fileset(dir: integrationLibDir, includes: 'retail-public-payload-java-beans-base*.jar')
			
			fileset(dir: integrationLibDir, includes: 'retail-soa-enabler*.jar')
			
		}
		this.PATH = classpath
		return classpath
	}

	/**
	 * Generates Java sources only and compiles nothing; a null config file falls back to the dummy
	 * descriptor path.
	 */
	def generateServiceConsumerArtifact(inputWsdlFile, inputWebServiceClientConfigFile) {

		clean()
		setup()
		getServiceDetails(inputWsdlFile)
		

		if (inputWebServiceClientConfigFile == null)
		{
			inputWebServiceClientConfigFile = defaultDDFile
		}
		
		println 'Input WSDL file: ' + inputWsdlFile
		
		File wsdlFile = new File(inputWsdlFile)
		wsdlFilename = wsdlFile.getName()
		wsdlPath = wsdlFile.getAbsoluteFile().getParentFile().toString()
		if (isRemoteWsdl || wsdlFilename.toLowerCase().indexOf('?wsdl') != -1) {
			this.isWsdl = true
		}
		
		// fork runs wsimport in its own JVM with the built classpath, and failonerror stops the
		// whole run on a wsimport error.
		ant.java(classpathref: this.PATH, classname: 'com.sun.tools.ws.WsImport', fork: 'true', failonerror: 'true') {
			arg(value: '-verbose')
			arg(value: inputWsdlFile)
			arg(value: '-d')
			arg(value: buildExtServicesSrcPath)
			arg(value: '-b')
			arg(value: defaultBindingFile)
			arg(value: '-b')
			arg(value: jaxbBindingFile)
			// -keep together with -Xnocompile leaves only .java sources in buildExtServicesSrcPath
			// for the later javac step.
			arg(value: '-keep')

			if (!isWsdl) {
				// The location given here matches the META-INF/wsdl prefix that
				// compileServiceArtifact uses when it puts the WSDL into the class jar.
				arg(value: '-wsdllocation')
				arg(value: "META-INF/wsdl/${wsdlFilename}")
			}
			arg(value: '-Xnocompile')
			
		}

		// Generated sources under the .../bo/... package pattern are left out, so they are missing
		// from both the compiled jar and the source jar.
		ant.copy(todir: buildSrcDir) {
			fileset( dir: buildExtServicesSrcPath,  excludes : 'com/oracle/retail/integration/*/bo/*/*/*.java')
		}

    }

    /**
     * Produces <serviceName>ServiceConsumer.jar with classes and
     * <serviceName>ServiceConsumer_src.jar with sources in buildDir.
     */
    def compileServiceArtifact(inputWsdlFile, inputWebServiceClientConfigFile)
	{
        generateServiceConsumerArtifact(inputWsdlFile, inputWebServiceClientConfigFile)
		// Removes any class files in the source tree so that the source jar and later compile
		// steps see sources only.
		ant.delete(
			dir: buildSrcDir,
			includes: '**/*.class'
			)

		// Compiles for Java 1.6 against the same classpath that wsimport used.
		ant.javac( srcdir: buildSrcDir, fork: 'true', destdir: buildClassesDir, debug: "on", source:"1.6",target:"1.6", classpathref:this.PATH )

		ant.jar(destfile: "$buildDir/${serviceName}ServiceConsumer.jar"){
			fileset( dir: buildClassesDir, includes: "**/*.class")
			
			if(!isWsdl) {
				zipfileset( prefix: "META-INF/wsdl", dir: wsdlPath, includes: wsdlFilename)
			}		
		}
		
		ant.jar(destfile: "$buildDir/${serviceName}ServiceConsumer_src.jar"){
			fileset( dir: buildSrcDir, includes: "**/*.java")
		}

    }
	
	// <- Simple method to create service consumer only
    File createServiceConsumerDistributionUnit(inputWsdlFile, inputWebServiceClientConfigFile)
	{
		
		// A fresh folder under the system temp directory, so no folder of the user's is removed.
		def outWsdlSrcDir = File.createTempDir()
		if (inputWsdlFile.endsWith(".zip"))
		{
			ant.unzip(src: inputWsdlFile, dest: outWsdlSrcDir)
			// If the zip holds several .wsdl files, the last one visited becomes the input.
			outWsdlSrcDir.eachFileRecurse
			{
				if (it.file && it.name.endsWith(".wsdl"))
				{

					inputWsdlFile = it.absolutePath
				}
			}
		}

	  try {
		
        compileServiceArtifact(inputWsdlFile, inputWebServiceClientConfigFile)
		
        // For portType "Supplier" the output is dist/Supplier_JavaServiceConsumer.zip.
        def outZipName = portTypeName +"_JavaServiceConsumer.zip"
		this.outZipFilePath= new File(distDir+"/"+outZipName)
		
		ant.zip(destfile: this.outZipFilePath){
			
			// Picks up both the class jar and the source jar built by compileServiceArtifact.
			fileset( dir: buildDir, includes: "*ServiceConsumer*.jar" )
			
			fileset(dir: docsDir, includes: "JavaServiceConsumer_ReadMe.doc")
			fileset(dir: docsDir, includes: "WebServiceSecurity_Weblogic.doc")

			// Each runtime jar is found by case-insensitive pattern; one lookup that finds no
			// match aborts the whole zip.
			fileset(file: findFileInPath(new File(integrationLibDir), "com.bea.core.utils*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "com.bea.core.weblogic.saaj*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "com.bea.core.weblogic.stax*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "com.bea.core.xml.beaxmlbeans*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "glassfish.xmlstreambuffer*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "glassfish.stax.ex*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "glassfish.jaxws.rt*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "glassfish.jaxb*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "glassfish.jaxb.xjc*.jar"))
	
			fileset(file: findFileInPath(new File(integrationLibDir), "com.bea.core.xml.weblogic.xpath*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "oracle.webservices.standalone.client*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "javaee*.jar"))
			
			fileset(file: findFileInPath(new File(integrationLibDir), "saaj-impl*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "wseeclient*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "wlfullclient7*.jar"))
			
			fileset(file: findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans*.jar"))
			fileset(file: findFileInPath(new File(integrationLibDir), "retail-public-payload-java-beans-base*.jar"))
			
			// retail soa enabler
			fileset(file: findFileInPath(new File(integrationLibDir), "retail-soa-enabler*.jar"))
			
			// A WSDL read from a URL has no local file to add.
			if (!isRemoteWsdl) {
				fileset(file: inputWsdlFile)
			}
		}
		
		// The extracted temp directory is removed both after success and before the failure is
		// rethrown.
		outWsdlSrcDir.deleteDir()	
	  }
	  catch (Exception e)
	  {
		  outWsdlSrcDir.deleteDir()	
		  throw e
	  }
	
		return this.outZipFilePath
    }
	
	// -> Simple method to create service consumer only
	
	File getOutZipFile()
	{
		// Returns null when no distribution unit has been created yet.
		return this.outZipFilePath
	}


	 static void main(String... args) {

		try {

			def cli = new CliBuilder(usage: "groovy "+ GenJavaServiceConsumer.name+" -wib[ht]"+
					"\n\n E.g.  "+ GenJavaServiceConsumer.name+" "+
					"\n-w inaiawsdl/GetDrillBackForwardURL.wsdl "+
					"\n or -w http(s)://<host>:<port>/<webservice>?WSDL "+
					"\n or -w ./Supplier.zip "+
					"\n-i ./integration-lib "+
					"\n-b ./ "+
					"\n-t ./")

			// Create the list of options.
			cli.h(longOpt: "help", "usage information")
			cli.w(argName: "wsdlFile", longOpt: "wsdlFile", args: 1, required: true, "Service WSDL zip, file or url.")
			cli.i(argName: "integrationLibDir", longOpt: "integrationLibDir", args: 1, required: true, "integration-lib dir")
			cli.b(argName: "baseDir", longOpt: "baseDir", args: 1, required: true, "Base dir")
			cli.t(argName: "tempWorkingDir", longOpt: "tempWorkingDir", args: 1, required: false, "temp working dir")


			def opt = cli.parse(args)

			if (!opt) {
				return
			}
			// Prints usage but goes on with the run.
			if (opt.h) {
				cli.usage()
			}	

			def inputWsdlFile = opt.w
			def localIntLibDir = opt.i
			def localBaseDir = opt.b
			def localTempWorkingDir = "./"
			if (opt.t) {
				localTempWorkingDir = opt.t
			}
	
			def gen = new GenJavaServiceConsumer(localBaseDir, localIntLibDir, localTempWorkingDir)
			// Sends all later Ant output to log/java_serviceConsumer.txt under the temp working
			// directory.
			gen.setLog()
	
			if (gen.createServiceConsumerDistributionUnit(inputWsdlFile, null))
			{
				println "Output zip file created in directory: " + gen.outZipFile
			}
			
		}
			
		catch (Exception e)
		{
			e.printStackTrace()
			// Any failure ends the process with a non-zero exit status.
			System.exit(-1)
		}
	}
}
