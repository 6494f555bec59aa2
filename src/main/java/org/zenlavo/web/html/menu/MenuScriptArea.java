/*
 * Passes its script object straight to the ScriptArea constructor and adds nothing else.
 */
package org.zenlavo.web.html.menu;

import org.zenlavo.web.html.ScriptArea;

public class MenuScriptArea  extends ScriptArea {


    public MenuScriptArea(Object scriptObject)
    {
        super(scriptObject);
    }

}
