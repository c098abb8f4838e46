/**
 * Stand-in for the bundled Java 1.8.0_251 runtime the program is delivered with. No Java 8 runtime
 * can be had on these machines, and Main stops on any runtime above 10, so this reports that
 * runtime's version and starts CybeNex.Main with the given command line on the JVM at hand.
 *
 * Run from the project's root, after mvn package:
 *   java -cp target/cybenex-3.2.0-jar-with-dependencies.jar stubs/BundledJava8.java [OPTIONS]
 */
public class BundledJava8
{
    public static void main(String[] args) throws Exception
    {
        System.setProperty("java.version", "1.8.0_251");
        CybeNex.Main.main(args);
    }
}
