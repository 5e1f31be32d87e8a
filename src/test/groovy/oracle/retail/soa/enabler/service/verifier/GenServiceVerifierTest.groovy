/*
 * Runs the service verifier through the tool script twice: once on the example analyzer
 * configuration, which must pass and write a report marked passed, and once on a WSDL broken on
 * purpose. The broken run must exit non-zero and list failed assertions for two named rules in its
 * report.
 */
package oracle.retail.soa.enabler.service.verifier

import static oracle.retail.soa.enabler.ToolRun.*

import org.junit.Test

class GenServiceVerifierTest {
    static final String TOOL = 'oracle.retail.soa.enabler.service.verifier.GenServiceVerifier'

    @Test
    void conformingWsdlCompletesAndWritesTheReport() {
        def report = new File(HOME, 'target/verifier/SupplierService-report.xml')
        // The old report is deleted so that a report from an earlier run cannot satisfy the check
        // below.
        report.delete()

        def run = run(HOME, TOOL, '-s', 'src/main/examples/analyzerConfig.xml', '-i', 'integration-lib')

        assert run.exit == 0
        assert run.output.contains('Service verification complete')
        assert new XmlSlurper().parse(report).@result == 'passed'
    }

    @Test
    void wsdlBreakingBasicProfileRulesFailsTheRun() {
        def dir = workDir('verifier')
        // Two edits break the example: the literal encoding use becomes encoded, and every
        // soap:address element is removed.
        def wsdl = new File(HOME, 'src/main/examples/SupplierService.wsdl').text
                .replace('use="literal"', 'use="encoded"')
                .replaceAll(/<soap:address[^>]*>/, '')
        new File(dir, 'Broken.wsdl').text = wsdl
        def config = new File(dir, 'config.xml')
        config.text = """<configuration><reportFile location="$dir/report.xml"/>
            <wsdlReference><wsdlURI>$dir/Broken.wsdl</wsdlURI></wsdlReference></configuration>"""

        def run = run(HOME, TOOL, '-s', config.path, '-i', 'integration-lib')

        assert run.exit != 0
        assert !run.output.contains('Service verification complete')
        // Collects the text of each assertion whose result attribute is failed.
        def failed = new XmlSlurper().parse(new File(dir, 'report.xml')).assertion.findAll { it.@result == 'failed' }*.text()
        // The report must name both rules by the identifier that starts their failure text.
        assert failed.any { it.startsWith('R2706') } && failed.any { it.startsWith('R2711') }
    }
}
