/*
 * Contract giving each component a name and a type string for its markup.
 */
package org.zenlavo.web.html;

public interface HtmlComponent {

    public String getName();

    public String getType();


}
