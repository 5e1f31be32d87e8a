/*
 * Writes the sources and descriptors of a service provider from a service definition XML, by
 * rendering the Velocity templates under templates/serviceprovider, which the provider tools put
 * on the classpath. Arguments, by position: type (SOAP or REST), PL/SQL flag, definition file,
 * Java source folder, PL/SQL spec folder, PL/SQL body folder, conf folder, and whether the beans
 * name their static WSDL. Exits 0 on success and 1 on failure.
 */
package oracle.retail.soa.enabler.service.provider.generator

import org.apache.velocity.VelocityContext
import org.apache.velocity.app.VelocityEngine

/**
 * One Velocity engine serves every render call, so it is configured and initialised once in the
 * constructor before generate can use it.
 */
class ServiceProviderCodeGenerator {
    VelocityEngine engine = new VelocityEngine()

    ServiceProviderCodeGenerator() {
        // Template names passed to render are resolved only through the classpath loader, so each
        // name must match a resource path on the classpath or mergeTemplate throws.
        engine.setProperty('resource.loader', 'class')
        engine.setProperty('class.resource.loader.class', 'org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader')
        // Velocity's own log output is discarded; template errors still reach main as exceptions.
        engine.setProperty('runtime.log.logsystem.class', 'org.apache.velocity.runtime.log.NullLogChute')
        engine.init()
    }

    /**
     * Creates the parent folders first so outputs under fresh folders can be written, then merges
     * the template in UTF-8 with the whole values map as the context.
     */
    void render(String template, Map values, File out) {
        out.parentFile.mkdirs()
        out.withWriter('UTF-8') { engine.mergeTemplate(template, 'UTF-8', new VelocityContext(values), it) }
    }

    /**
     * Parses the definition once, renders the two application-wide lookup factory files, then the
     * files for each service, then the files that depend on SOAP or REST.
     */
    void generate(String type, boolean plsql, File defFile, File javaSrc, File specDir, File bodyDir, File confDir, boolean wsdlLocation) {
        def lib = new XmlSlurper().parse(defFile)
        String app = lib.@appName.text()
        // Example: appName "Rms" gives the package com.oracle.retail.integration.services.rms and
        // the folder com/oracle/retail/integration/services/rms under javaSrc.
        String pkg = 'com.oracle.retail.integration.services.' + app.toLowerCase()
        // Each service becomes a plain map; plsqlPackage joins app and service name in upper case,
        // so app Rms with service Supplier gives RMS_SUPPLIER and the scripts
        // RMS_SUPPLIER_spec.sql and RMS_SUPPLIER_body.sql.
        def services = lib.service.collect { svc ->
            [name: svc.@name.text(), documentation: svc.documentation.text().trim(),
             plsqlPackage: (app + '_' + svc.@name.text()).toUpperCase(),
             operations: svc.operation.collect { [name: it.@name.text(), input: it.@input.text(), output: it.@output.text()] }]
        }
        // The loop below sets the service key on this same map for each service, so templates
        // rendered after the loop still see the last service, and none at all if the definition
        // has no service.
        def values = [app: app, pkg: pkg, services: services, plsql: plsql, wsdlLocation: wsdlLocation]
        File pkgDir = new File(javaSrc, pkg.replace('.', '/'))
        render('ServiceProviderImplLookupFactory.vm', values, new File(pkgDir, 'ServiceProviderImplLookupFactory.java'))
        render('ServiceProviderImplLookupFactory.properties.vm', values, new File(confDir, 'ServiceProviderImplLookupFactory.properties'))
        // Any type other than exactly 'REST' takes the SOAP branches.
        boolean rest = type == 'REST'
        services.each { service ->
            values.service = service
            def name = service.name
            render('Provider.vm', values, new File(pkgDir, "${name}ServiceProvider.java"))
            render('ProviderImpl.vm', values, new File(pkgDir, "${name}ServiceProviderImpl.java"))
            render('Exception.vm', values, new File(pkgDir, "${name}ServiceException.java"))
            if (rest) {
                render('rest/Resource.vm', values, new File(pkgDir, "${name}Resource.java"))
            } else {
                render('soap/Bean.vm', values, new File(pkgDir, "${name}ServiceBean.java"))
            }
            if (plsql) {
                render('plsql/spec.vm', values, new File(specDir, "${service.plsqlPackage}_spec.sql"))
                render('plsql/body.vm', values, new File(bodyDir, "${service.plsqlPackage}_body.sql"))
            }
        }
        // REST adds one Application class named after the app, such as RmsApplication.java, and
        // four descriptors under conf/rest; SOAP writes one application.xml directly in conf.
        if (rest) {
            render('rest/Application.vm', values, new File(pkgDir, "${app}Application.java"))
            ['web.xml', 'weblogic.xml', 'weblogic-application.xml', 'application.xml'].each {
                render("rest/${it}.vm", values, new File(confDir, "rest/$it"))
            }
        } else {
            render('soap/application.xml.vm', values, new File(confDir, 'application.xml'))
        }
    }

    static void main(String[] args) {
        // Exactly eight arguments and an upper-case type are required; the two flags are true only
        // for the exact text 'true'.
        if (args.length != 8 || !(args[0] in ['SOAP', 'REST'])) {
            System.err.println('usage: ServiceProviderCodeGenerator SOAP|REST <plsql true|false> <definition.xml> ' +
                    '<outjavasrc> <outplsqlspec> <outplsqlbody> <outconf> <isWsdlLocationRequired>')
            System.exit(1)
        }
        // Any exception, such as an unreadable definition or a missing template, prints its stack
        // trace and exits 1; exit 0 is reached only after generate returns.
        try {
            new ServiceProviderCodeGenerator().generate(args[0], args[1] == 'true', new File(args[2]), new File(args[3]),
                    new File(args[4]), new File(args[5]), new File(args[6]), args[7] == 'true')
        } catch (Exception e) {
            e.printStackTrace()
            System.exit(1)
        }
        System.exit(0)
    }
}
