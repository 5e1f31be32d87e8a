/*
 * Runs a WS-I Basic Profile analyzer in a forked JVM on a config file named on the command line.
 * main reads the config path and library directory, then calls verifyService. verifyService first
 * rebuilds an Ant classpath into PATH from jars in that directory, then launches the analyzer.
 */
package oracle.retail.soa.enabler.service.verifier

import java.util.logging.Logger

class GenServiceVerifier {
	Logger LOG = Logger.getLogger(getClass().getName())

    def ant = new AntBuilder()
    def integrationLibDir
    def PATH
	
    public GenServiceVerifier(localIntLibDir) {
		this.integrationLibDir = localIntLibDir
    }
	
	def setup(){
		PATH = this.buildClasspath()
	}
	
	def clean(){
		this.setup()
	}
	
	def buildClasspath(){
		// Gathers jars matching the seven name patterns under integrationLibDir into the Ant path
		// registered as "PATH"; that id is returned, and setup keeps it in PATH for the java task.
		ant.path(id:'PATH') {
			fileset(dir:integrationLibDir, includes:'commons-discovery*.jar')
			fileset(dir:integrationLibDir, includes:'commons-logging-*.jar')
			fileset(dir:integrationLibDir, includes:'saaj-1.6*.jar')
			fileset(dir:integrationLibDir, includes:'tools-1.4*.jar')
			fileset(dir:integrationLibDir, includes:'uddi4j*.jar')
			fileset(dir:integrationLibDir, includes:'wsdl4j*.jar')
			fileset(dir:integrationLibDir, includes:'xercesImpl-2.9.0*.jar')
		}
		LOG.finer("integrationLibDir=${this.integrationLibDir}")
		return 'PATH'
	}
	
	def verifyService(inputXmlFile)
	{
		this.clean()
		// Forking gives the analyzer its own JVM; failonerror turns a nonzero exit into an Ant
		// build failure.
		ant.java(classpathref:PATH,
			classname:"org.wsi.test.analyzer.BasicProfileAnalyzer",
			fork:"true",
			failonerror:"true") { 
				arg(value:"-config")
				arg(value:"${inputXmlFile}")
			}
		// ant.java returns nothing; a failing analyzer has already thrown
		return true
	}
	
	static void main(String... args) {
        def cli = new CliBuilder(usage: 'groovy '+GenServiceVerifier.name+' -si[ht]\n' +
                 ' E.g.  '+GenServiceVerifier.name+' \n' +  
				 ' -s conf/ServiceProviderDefLibrary.xml \n' +
				 ' -i ../integration-lib')
        cli.h(longOpt:'help', 'usage information')
        cli.s(argName:'serviceProviderDefLibraryXmlFile', longOpt:'serviceProviderDefLibraryXmlFile', args:1, required:true, 'Service Provider Def Xml')
		cli.i(argName:'integrationLibDir', longOpt:'integrationLibDir', args:1, required:true, 'integration-lib dir')
		def opt = cli.parse(args)
		
        // parse returns null on bad or missing required options; -h prints usage but execution
        // continues.
        if(!opt) return
        if(opt.h)
            cli.usage()

		def inputXmlFile = opt.s
		def localIntLibDir = opt.i

			
		def gen = new GenServiceVerifier(localIntLibDir)
        System.out.println("inputXmlFile="+inputXmlFile)
		if(gen.verifyService(inputXmlFile)){
			println 'Service verification complete'
		}
	}
}
