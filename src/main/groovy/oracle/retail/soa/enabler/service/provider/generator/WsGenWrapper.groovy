/*
 * Runs JAX-WS wsgen in the JVM the provider tools fork for it, and exits with wsgen's code.
 */
package oracle.retail.soa.enabler.service.provider.generator

class WsGenWrapper {
    static void main(String[] args) {
        System.exit(com.sun.tools.ws.WsGen.doMain(args))
    }
}
