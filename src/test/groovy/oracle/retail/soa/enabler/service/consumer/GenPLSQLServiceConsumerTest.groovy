/*
 * Runs the PL/SQL consumer generator through the tool script on the example supplier WSDL and
 * checks the zip under dist, the create script written to outplsqlconsumer and the proxy jar
 * beside it. A second case runs from the scratch folder itself with the relative output folder
 * temp/ and checks only that the zip is still there afterwards.
 */
package oracle.retail.soa.enabler.service.consumer

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenPLSQLServiceConsumerTest {
    @Test
    void writesTheScriptsAndProxyJarForTheWsdlOperations() {
        def tmp = workDir('plsqlconsumer')

        def run = run(HOME, 'oracle.retail.soa.enabler.service.consumer.GenPLSQLServiceConsumer',
                '-w', 'src/main/examples/SupplierService.wsdl', '-i', 'integration-lib', '-b', 'src/main/', '-t', "$tmp/")

        assert run.exit == 0
        def names = entries(new File(tmp, 'dist/SupplierPortType_PLSQLServiceConsumer.zip'))
        assert names.containsAll(['SupplierServiceConsumer.jar', 'SupplierServiceConsumer_create.sql', 'SupplierServiceConsumer_drop.sql',
                'SupplierServiceConsumer_grant.sql', 'SupplierServiceConsumer_revoke.sql', 'PLSQLServiceConsumer_ReadMe.doc'])
        def create = new File(tmp, 'outplsqlconsumer/SupplierServiceConsumer_create.sql').text
        // The create script must declare the consumer package and one function for each WSDL
        // operation, createSupplier and findSupplier.
        assert create.contains('PACKAGE SupplierServiceConsumer') && create.contains('FUNCTION createSupplier') && create.contains('FUNCTION findSupplier')
        // The proxy class sits in a package built from the service name, SupplierService.
        assert entries(new File(tmp, 'outplsqlconsumer/SupplierServiceConsumer.jar'))
                .contains('oracle/retail/integration/services/consumer/SupplierService/SupplierServiceProxy.class')
    }

    @Test
    void aTempWorkingDirNamedTempKeepsItsZip() {
        def tmp = workDir('plsqlconsumer-temp')

        // The working folder is tmp, so every input path is absolute and only the output folder
        // temp/ is relative.
        def run = run(tmp, 'oracle.retail.soa.enabler.service.consumer.GenPLSQLServiceConsumer',
                '-w', "$HOME/src/main/examples/SupplierService.wsdl", '-i', "$HOME/integration-lib", '-b', "$HOME/src/main/", '-t', 'temp/')

        assert run.exit == 0, run.output
        assert new File(tmp, 'temp/dist/SupplierPortType_PLSQLServiceConsumer.zip').exists()
    }
}
