/*
 * Builds an analytics tracking URL for Google Analytics from ordered key/value pairs. The
 * constructor seeds the standard fields, and setParam replaces a value in place or appends a new
 * pair. buildQuery joins the non-blank pairs in insertion order. equals, hashCode and toString are
 * all derived from that URL, so two instances match exactly when their queries match.
 */
package game;

import java.util.Random;
import java.util.Vector;

final class Params {
    /**
     * One clock-seeded generator is shared by all instances.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    private Vector keys;
    private Vector values;
      {
        this.keys = new Vector();
        this.values = new Vector();
    }

    public Params()
    {
        keys = new Vector(15);
        values = new Vector(15);
        this.setParam("utmwv", "1");
        // Gives each instance its own request number, so two fresh Params produce different URLs
        // unless the numbers collide.
        this.setParam("utmn", String.valueOf(Math.abs(random.nextInt())));
        this.setParam("utmcs", System.getProperty("microedition.encoding"));
        this.setParam("utmul", System.getProperty("microedition.locale"));
        this.setParam("utmje", "1");
        // Empty values reserve the key's position but are left out of the query until a later
        // setParam fills them.
        this.setParam("utmdt", "");
        this.setParam("utmhn", "localhost");
        this.setParam("utmr", "");
        this.setParam("utmt", "");
        this.setParam("utme", "");
        this.setParam("utmp", "");
    }



    public final void setParam(String key, String value)
    {
        // An existing key keeps its position and only its value changes.
        if(this.keys.contains(key))
        {
            this.values.setElementAt(value, this.keys.indexOf(key));
            return;
        } else
        {
            this.keys.addElement(key);
            this.values.addElement(value);
            return;
        }
    }

    public final String getTrackingUrl()
    {
        return "http://www.google-analytics.com/__utm.gif?" + this.buildQuery();
    }

    public final boolean equals(Object thisObject)
    {
        if(this == thisObject)
            return true;
        if(thisObject == null || !(thisObject instanceof Params))
            return false;
        else
            return this.toString().equals(thisObject.toString());
    }

    public final int hashCode()
    {
        return getTrackingUrl().hashCode();
    }

    public final String toString()
    {
        return this.getTrackingUrl();
    }

    private String buildQuery()
    {
        StringBuffer keyBuffer = new StringBuffer();
        int i = this.keys.size();
        for(int j = 0; j < i; j++)
        {
            String key = (String)this.keys.elementAt(j);
            String value = (String)this.values.elementAt(j);
            // Pairs whose key or value StringUtil.isBlank rejects are skipped.
            if(!StringUtil.isBlank(key) && !StringUtil.isBlank(value))
            {
                keyBuffer.append(key);
                keyBuffer.append("=");
                keyBuffer.append(value);
                keyBuffer.append("&");
            }
        }

        String str = keyBuffer.toString();
        // Removes the separator after the last pair, e.g. "utmwv=1&utmje=1&" becomes
        // "utmwv=1&utmje=1".
        if(str.endsWith("&"))
            str = str.substring(0, str.length() - 1);
        return str;
    }
}
