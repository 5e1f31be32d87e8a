/*
 * Runs the PL/SQL provider tool through the tool script on the example definition for SOAP and for
 * REST, and checks for both that the package spec and body scripts and the JDBC implementation
 * source are generated. Each case then checks its own distribution zip and ear, and a definition
 * the generator cannot read must fail the run without a zip.
 */
package oracle.retail.soa.enabler.service.provider

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenPLSQLServiceProviderTest {
    static final String TOOL = 'oracle.retail.soa.enabler.service.provider.GenPLSQLServiceProvider'

    /**
     * Package names come from app and service in upper case, so Supplier gives RMS_SUPPLIER and
     * PurchaseOrder gives RMS_PURCHASEORDER.
     */
    static void assertScripts(File tmp) {
        def spec = new File(tmp, 'outplsqlspec/RMS_SUPPLIER_spec.sql').text
        assert spec.contains('CREATE OR REPLACE PACKAGE RMS_SUPPLIER AS')
        assert spec.contains('PROCEDURE createSupplier(') && spec.contains('PROCEDURE findSupplier(')
        def body = new File(tmp, 'outplsqlbody/RMS_PURCHASEORDER_body.sql').text
        assert body.contains('PACKAGE BODY RMS_PURCHASEORDER') && body.contains('PROCEDURE cancelPurchaseOrder(')
        def impl = new File(tmp, 'outjavasrc/com/oracle/retail/integration/services/rms/SupplierServiceProviderImpl.java').text
        // The implementation appends the procedure name to the RMS_SUPPLIER package in a
        // two-parameter call string and binds the request as the first parameter.
        assert impl.contains('"{call RMS_SUPPLIER." + procedure + "(?, ?)}"') && impl.contains('statement.setString(1, request)')
    }

    @Test
    void soapZipHoldsTheScriptsTheEarAndTheDecorator() {
        // The working folder's path holds "com" before the generated package root
        def tmp = provide(TOOL, 'SOAP', 'common/plsql-SOAP')

        assertScripts(tmp)
        assert entries(new File(tmp, 'dist/Rms_PLSQLServiceProvider.zip')).containsAll(['Rms-service.ear', 'RMS_SUPPLIER_spec.sql',
                'RMS_SUPPLIER_body.sql', 'RMS_PURCHASEORDER_spec.sql', 'RMS_PURCHASEORDER_body.sql', 'SupplierService.wsdl',
                'PLSQLServiceProvider_ReadMe.doc', 'Rms-decorator-services.zip'])
        assert entries(new File(tmp, 'build/Rms-service-ejb.jar')).contains('com/oracle/retail/integration/services/rms/SupplierServiceProviderImpl.class')
        assert entries(new File(tmp, 'build/Rms-service.ear')).contains('payload-lib/retail-public-payload-java-beans-standin.jar')
        // The WSDL written by the SOAP build must leave no prefixed reference without a namespace
        // declaration.
        assert unresolvedPrefixes(new File(tmp, 'build/lib/META-INF/wsdl/PurchaseOrderService.wsdl')).isEmpty()
    }

    @Test
    void restZipHoldsTheScriptsAndTheRestEar() {
        def tmp = provide(TOOL, 'REST', 'plsql-REST')

        assertScripts(tmp)
        def zip = new File(tmp, 'dist/Rms_PLSQLServiceProvider.zip')
        assert entries(zip).containsAll(['Rms-rest-service.ear', 'RMS_SUPPLIER_spec.sql', 'RMS_PURCHASEORDER_body.sql'])
        assert entries(zip, 'Rms-rest-service.ear').containsAll(['Rms-rest-service.war', 'META-INF/weblogic-application.xml'])
        // The REST build still embeds the service definition in the EJB jar under META-INF.
        assert entries(new File(tmp, 'build/Rms-service-ejb.jar')).contains('META-INF/com.oracle.retail.soa.enabler.ServiceDef.xml')
    }

    @Test
    void aDefinitionTheGeneratorCannotReadFailsTheRun() {
        def tmp = workDir('plsql-bad')

        def run = provideUnreadable(TOOL, tmp)

        assert run.exit != 0
        // Only the exit code and the missing zip are checked here, not the printed message.
        assert !new File(tmp, 'dist/Bad_PLSQLServiceProvider.zip').exists()
    }
}
