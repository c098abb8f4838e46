/*
 * Checks IPv4 text: the address must have four dot-separated decimal parts, each from 0 to 255.
 */
package Tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolBoxTest
{
    @Test
    public void IsIPAddress()
    {
        ToolBox Tools = new ToolBox();
        assertTrue(Tools.IsIPAddress("192.168.0.1"));
        assertTrue(Tools.IsIPAddress("0.0.0.0"));
        assertTrue(Tools.IsIPAddress("255.255.255.255"));
        // Failing cases are a part above 255, three or five parts, an empty part, letters and an
        // empty string.
        assertFalse(Tools.IsIPAddress("256.1.1.1"));
        assertFalse(Tools.IsIPAddress("1.2.3"));
        assertFalse(Tools.IsIPAddress("1.2.3.4.5"));
        assertFalse(Tools.IsIPAddress("1..2.3"));
        assertFalse(Tools.IsIPAddress("a.b.c.d"));
        assertFalse(Tools.IsIPAddress(""));
    }
}
