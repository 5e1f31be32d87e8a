/*
 * Checks that the JAXB generation tool, launched through the tool script from a scratch folder
 * holding a copy of the conf tree, exits 0 and writes a Java source under srcgen for each listed
 * schema type, from the service definition and fault reason schemas to the base business objects.
 */
package oracle.retail.soa.enabler.jaxbgen

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenJaxbObjectsTest {
    @Test
    void writesSourcesForEverySchemaInTheBindingsPackages() {
        // the tool reads ./conf and ../../integration-lib from its working folder
        def work = new File(HOME, 'target/jaxbgen')
        // Removing the whole folder first means a source left by an earlier run cannot satisfy the
        // file checks below.
        work.deleteDir()
        new AntBuilder().copy(todir: "$work/conf") { fileset(dir: "$HOME/src/main/conf") }

        def run = run(work, 'oracle.retail.soa.enabler.jaxbgen.GenJaxbObjects')

        assert run.exit == 0
        def gen = new File(work, 'srcgen')
        ['oracle/retail/soa/enabler/servicedef/v1/ServiceProviderDefLibrary.java',
         'oracle/retail/soa/enabler/faultreason/v1/ServiceOpFaultReason.java',
         'com/oracle/retail/integration/base/bo/serviceopstatus/v1/ServiceOpStatus.java',
         'com/oracle/retail/integration/base/bo/serviceopcontext/v1/ServiceOpContext.java',
         'com/oracle/retail/integration/base/bo/mapw3xmlschemapackagename/v1/Property.java',
         'com/oracle/retail/integration/base/bo/registryinfo/v1/RegistryInfo.java',
         'com/oracle/retail/integration/base/bo/referenceid/v1/ReferenceId.java',
         'com/oracle/retail/integration/base/bo/nothing/v1/Nothing.java'].each {
            // The relative path is the assertion message, so a failure names the exact source that
            // was not generated.
            assert new File(gen, it).file, it
        }
    }
}
