/*
 * Page event listener that adds nothing to PageEventListenerSupport.
 */
package org.zenlavo.web.support;

import org.zenlavo.web.util.PageEventListenerSupport;

public class EmptyPageEventListener  extends PageEventListenerSupport{
 
}
