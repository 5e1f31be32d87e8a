/*
 * Stand-in for Oracle JPublisher's web service call-out, an outside tool that no package registry
 * serves. Written for the retail SOA enabler's PL/SQL service consumer, it takes only the options
 * that tool passes (-proxywsdl, -endpoint, -plsqlfile, -plsqlpackage, -plsqlgrant, -package, -dir,
 * -compile) and writes, from the WSDL's operations: the PL/SQL package (spec and body with Java
 * call specs) in the create script, the drop, grant and revoke scripts, and plsql_proxy.jar with
 * a Java proxy that posts each call as a SOAP 1.1 request to the endpoint.
 */
package oracle.jpub.java;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Main {
    static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
    static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<String, String>();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (!a.startsWith("-") || eq < 0) {
                System.err.println("JPublisher: unknown option " + a);
                System.exit(1);
            }
            opt.put(a.substring(1, eq), a.substring(eq + 1));
        }
        for (String required : new String[] {"proxywsdl", "plsqlfile", "plsqlpackage", "package", "dir"}) {
            if (!opt.containsKey(required)) {
                System.err.println("JPublisher: -" + required + " is required");
                System.exit(1);
            }
        }
        File dir = new File(opt.get("dir"));
        dir.mkdirs();
        String wsdl = opt.get("proxywsdl");
        Element defs = parse(wsdl);
        String endpoint = opt.containsKey("endpoint") ? opt.get("endpoint") : address(defs);
        String plsqlPackage = opt.get("plsqlpackage");
        String javaPackage = opt.get("package");
        String className = elements(defs, WSDL, "service").get(0).getAttribute("name") + "Proxy";
        List<String[]> ops = operations(defs);

        String[] plsqlFiles = opt.get("plsqlfile").split(",");
        write(new File(dir, plsqlFiles[0]), createScript(plsqlPackage, javaPackage + "." + className, ops));
        if (plsqlFiles.length > 1) {
            write(new File(dir, plsqlFiles[1]), "DROP PACKAGE " + plsqlPackage + ";\n");
        }
        if (opt.containsKey("plsqlgrant")) {
            String[] grantFiles = opt.get("plsqlgrant").split(",");
            write(new File(dir, grantFiles[0]), permission("grant", endpoint));
            if (grantFiles.length > 1) write(new File(dir, grantFiles[1]), permission("revoke", endpoint));
        }
        writeProxyJar(dir, javaPackage, className, proxySource(javaPackage, className, endpoint, ops));
        System.out.println("JPublisher: " + ops.size() + " operations of " + wsdl + " published as " + plsqlPackage);
    }

    static Element parse(String wsdl) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        File f = new File(wsdl);
        String uri = f.exists() ? f.toURI().toString() : wsdl;
        return dbf.newDocumentBuilder().parse(uri).getDocumentElement();
    }

    static List<Element> elements(Element parent, String ns, String localName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagNameNS(ns, localName);
        for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
        return list;
    }

    static String address(Element defs) {
        List<Element> a = elements(defs, SOAP, "address");
        return a.isEmpty() ? "" : a.get(0).getAttribute("location");
    }

    /** Each operation of the first port type as {name, soapAction}. */
    static List<String[]> operations(Element defs) {
        Map<String, String> actions = new HashMap<String, String>();
        for (Element binding : elements(defs, WSDL, "binding")) {
            for (Element op : elements(binding, WSDL, "operation")) {
                List<Element> soapOp = elements(op, SOAP, "operation");
                actions.put(op.getAttribute("name"), soapOp.isEmpty() ? "" : soapOp.get(0).getAttribute("soapAction"));
            }
        }
        List<String[]> ops = new ArrayList<String[]>();
        for (Element op : elements(elements(defs, WSDL, "portType").get(0), WSDL, "operation")) {
            String name = op.getAttribute("name");
            ops.add(new String[] {name, actions.containsKey(name) ? actions.get(name) : ""});
        }
        return ops;
    }

    static String createScript(String pkg, String javaClass, List<String[]> ops) {
        StringBuilder spec = new StringBuilder("CREATE OR REPLACE PACKAGE " + pkg + " AS\n");
        StringBuilder body = new StringBuilder("CREATE OR REPLACE PACKAGE BODY " + pkg + " AS\n");
        for (String[] op : ops) {
            // Every operation becomes a function that takes and returns one VARCHAR2 of raw XML.
            // JPublisher itself maps the WSDL's schema types to typed PL/SQL parameters and SQL
            // object types, so callers of this package must build and parse the request and
            // response XML themselves.
            String fn = "  FUNCTION " + op[0] + "(p_request VARCHAR2) RETURN VARCHAR2";
            spec.append(fn).append(";\n");
            body.append(fn).append("\n  AS LANGUAGE JAVA NAME '").append(javaClass).append('.').append(op[0])
                    .append("(java.lang.String) return java.lang.String';\n");
        }
        return spec.append("END ").append(pkg).append(";\n/\n").toString()
                + body.append("END ").append(pkg).append(";\n/\n");
    }

    static String permission(String verb, String endpoint) throws IOException {
        String target = endpoint;
        try {
            URL url = new URL(endpoint);
            target = url.getHost() + (url.getPort() < 0 ? "" : ":" + url.getPort());
        } catch (IOException e) {
            // not a URL: the permission names it as given
        }
        return "BEGIN\n  dbms_java." + verb + "_permission('&1', 'SYS:java.net.SocketPermission', '" + target
                + "', 'connect,resolve');\nEND;\n/\n";
    }

    static String proxySource(String pkg, String cls, String endpoint, List<String[]> ops) {
        StringBuilder s = new StringBuilder("package " + pkg + ";\n\n");
        s.append("/** SOAP 1.1 proxy written by the JPublisher stand-in: each method posts its request element. */\n");
        s.append("public class ").append(cls).append(" {\n");
        s.append("    public static String endpoint = \"").append(endpoint.replace("\"", "\\\"")).append("\";\n\n");
        for (String[] op : ops) {
            // Each proxy method only wraps the caller's string in a SOAP 1.1 envelope and returns
            // the whole response body text, envelope included. Nothing is marshalled, and a SOAP
            // fault comes back as plain text, unlike the typed client proxy that JPublisher
            // generates.
            s.append("    public static String ").append(op[0]).append("(String request) throws java.io.IOException {\n");
            s.append("        return call(\"").append(op[1]).append("\", request);\n    }\n\n");
        }
        s.append("    static String call(String action, String request) throws java.io.IOException {\n");
        s.append("        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(endpoint).openConnection();\n");
        s.append("        c.setDoOutput(true);\n        c.setRequestMethod(\"POST\");\n");
        s.append("        c.setRequestProperty(\"Content-Type\", \"text/xml; charset=utf-8\");\n");
        s.append("        c.setRequestProperty(\"SOAPAction\", \"\\\"\" + action + \"\\\"\");\n");
        s.append("        String envelope = \"<soapenv:Envelope xmlns:soapenv=\\\"http://schemas.xmlsoap.org/soap/envelope/\\\"><soapenv:Body>\" + request + \"</soapenv:Body></soapenv:Envelope>\";\n");
        s.append("        c.getOutputStream().write(envelope.getBytes(\"UTF-8\"));\n");
        s.append("        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), \"UTF-8\").useDelimiter(\"\\\\A\");\n");
        s.append("        return in.hasNext() ? in.next() : \"\";\n    }\n}\n");
        return s.toString();
    }

    static void writeProxyJar(File dir, String pkg, String cls, String source) throws IOException {
        File src = new File(dir, "src/" + pkg.replace('.', '/') + "/" + cls + ".java");
        src.getParentFile().mkdirs();
        write(src, source);
        File classes = new File(dir, "classes");
        classes.mkdirs();
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // The -compile option is stored but never read here, whereas JPublisher honours
        // -compile=false. The proxy is compiled whenever a system compiler is found. Under a plain
        // JRE, where there is none, the jar holds only the source and no error is raised.
        if (javac != null && javac.run(null, null, null, "-d", classes.getPath(), src.getPath()) != 0) {
            throw new IOException("could not compile " + src);
        }
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "plsql_proxy.jar")));
        String entry = pkg.replace('.', '/') + "/" + cls;
        add(jar, entry + ".java", src);
        File cf = new File(classes, entry + ".class");
        if (cf.exists()) add(jar, entry + ".class", cf);
        jar.close();
    }

    static void add(JarOutputStream jar, String name, File f) throws IOException {
        jar.putNextEntry(new JarEntry(name));
        jar.write(java.nio.file.Files.readAllBytes(f.toPath()));
        jar.closeEntry();
    }

    static void write(File f, String text) throws IOException {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
