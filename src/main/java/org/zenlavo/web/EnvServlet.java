/*
 * Boots the platform when the servlet starts and serves a few generated scripts and framework
 * resources. init deploys deploy-dir into the web root and fills static SystemConfig fields from
 * init parameters. It then starts PlatForm from the resolved config root, copies name and version
 * values from system parameters, and prints the environment. Last, it schedules cache invalidation
 * every five minutes, plus the Scheduler and a reload monitor when configured, and destroy stops
 * them. doGet answers two script URIs inline and forwards framework-resources paths into
 * sys-resources; doPost handles everything else and renders a message page from the request's
 * FormBean.
 */
package org.zenlavo.web;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zenlavo.fcl.scheduler.Scheduler;
import org.zenlavo.fcl.syscfg.SysParameters;
import org.zenlavo.fcl.syscfg.SystemConfig;
import org.zenlavo.fcl.util.CacheUtil;
import org.zenlavo.fcl.util.DateTimeUtil;
import org.zenlavo.fcl.util.StringUtil;
import org.zenlavo.sysconsts.SystemConstants;
import org.zenlavo.web.util.BasePage;
import org.zenlavo.web.util.FormBean;
import org.zenlavo.web.util.RequestUtil;

public class EnvServlet extends HttpServlet {
    private static final String FRAMEWORK_RESOURCES = "framework-resources";
    /**
     * One Timer thread runs both the cache invalidator and the optional ReloadMonitor, and destroy
     * cancels it.
     */
    private Timer scheduler = new Timer();

    public EnvServlet() {
    }

    public void init() throws ServletException {
        String rootPath = getInitParameter("ConfigPath");

        String webRootPath = getServletContext().getRealPath("/");
        // A trailing separator is added because deployModule appends "deploy-dir/" to this path
        // directly.
        if (!webRootPath.endsWith("/") && !webRootPath.endsWith("\\")) {
           webRootPath += File.separator;
        }
        //部署框架资源
         DeployModuleUtil.deployModule(webRootPath);
      
        	// Deployment runs before any configuration is read, and a ServletException from it
        	// aborts init.
        	SystemConfig.webRootPath = webRootPath;
            // ConfigPath defaults to /WEB-INF, which is then resolved against the servlet context.
            if (rootPath == null || "".equals(rootPath)) {
                  rootPath = "/WEB-INF";
             }

        try {
            rootPath = getServletContext().getRealPath(rootPath);
        } catch (Exception e) {
            throw new ServletException("cmbr-home路径不存在！");
        }
        
        // PlatForm.start receives the root with a trailing "/".
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
                 
        String temp = "";

        try {
        	
            // The AppName init parameter is applied only when present; the fallback below covers
            // the rest.
            temp = getInitParameter("AppName");
            if (temp!=null){
            	SystemConfig.AppName = temp; 
            }
        } catch (Exception e) {
        }
        
        //应用名称配置
        if (SystemConfig.AppName==null || "".equals(SystemConfig.AppName) || "null".equalsIgnoreCase(SystemConfig.AppName)){
        	// Falls back to the context's display name when AppName is unset, empty or the text
        	// "null", and to "" when that is null too. SystemConfig.AppName is overwritten again
        	// from system parameters after the platform starts.
        	SystemConfig.AppName = this.getServletContext().getServletContextName();
        	
        	if (SystemConfig.AppName==null){
        		SystemConfig.AppName = "";
        	}
        }

        //web components path
        try {
            // A missing FrameworkPath becomes "", so resource URLs are built from the context path
            // plus "/sys-resources/...".
            temp = getInitParameter("FrameworkPath");
            if (temp == null) {
                temp = "";
            }
            SystemConfig.FrameworkPath = temp  ;

        } catch (Exception e) {
        }
 
        //系统编码
        try {
            temp = getInitParameter("Encoding");
            // When the parameter is absent, temp is null and equals throws; the empty catch then
            // leaves the existing Encoding. ContainerEncoding below behaves the same way.
            if (!temp.equals("")) {
                SystemConfig.Encoding = temp;
            }
        } catch (Exception e) {
        }

        //容器编码
        try {
            temp = getInitParameter("ContainerEncoding");
            if (!temp.equals("")) {
                SystemConfig.ContainerEncoding = temp;
            }
        } catch (Exception e) {
        }

        //设置forward编码是否需要处理
        try {
            temp = getInitParameter("ForwardEnCoding");
            SystemConfig.ForwardEnCoding = StringUtil.isTrue(temp);
        } catch (Exception e) {
        }

        //设置Param编码是否需要处理
        try {
            temp = getInitParameter("ParamEnCoding");
            SystemConfig.ParamEnCoding = StringUtil.isTrue(temp);
        } catch (Exception e) {
        }

        try {
            temp = getInitParameter("AppCluster");
            SystemConfig.AppCluster = StringUtil.isTrue(temp);
        } catch (Exception e) {
        }
        
        // Stores the servlet context for other platform code that reads SystemConfig.
        SystemConfig.servletContext = this.getServletContext();

        //语言、国家、本地化变量，根据语言、国家和变量确定Locale
        String lang = "";
        String country = "";
        String var = "";
        try {
            lang = getInitParameter("Language");
            country = getInitParameter("Country");
            var = getInitParameter("Variant");
            // The raw parameter values are passed as they are, so any of them may be null.
            SystemConfig.setTargetLocale(lang, country, var);
        } catch (Exception e) {
        }


        //启动平台
        PlatForm.start(rootPath, SystemConfig.AppCluster);

         System.out.println("--------"+ SystemConfig.getParameter("xmlrole-resources"));

        try {
            // A lookup failure leaves ServerIp unchanged.
            SystemConfig.ServerIp = InetAddress.getLocalHost().
                                    getHostAddress();
        } catch (Exception e) {
        }
        
        SysParameters params = SystemConfig.getSysParameters();
        // These values come from the system parameters, so this must run after PlatForm.start;
        // AppName here replaces the value set earlier in init.
        SystemConfig.AppName = params.getParameter(SystemConstants.PARAM_PROJECTNAME);
        SystemConfig.AppVersion = params.getParameter(SystemConstants.PARAM_VERSION);
        SystemConfig.BaseBizPlatformVersion = params.getParameter(SystemConstants.PARAM_BASEBIZVERSION);
        SystemConfig.LocalId = params.getParameter(SystemConstants.PARAM_LOCALID);
        System.out.println("系统环境变量列表");
        System.out.println("\t平台版本: "+SystemConfig.getSystemVersion());
        System.out.println("\t基础业务平台版本: "+SystemConfig.BaseBizPlatformVersion);
        System.out.println("\t应用名称: "+SystemConfig.AppName);
        System.out.println("\t应用版本: "+SystemConfig.AppVersion);
        
        System.out.println("\t是否集群环境: "+SystemConfig.AppCluster);
        System.out.println("\tHOME路径: "+SystemConfig.getRootPath());
        System.out.println("\tFramework路径: "+SystemConfig.FrameworkPath);
        System.out.println("\t应用本地化ID: "+SystemConfig.LocalId);
        
        System.out.println("\t目标编码: "+SystemConfig.Encoding);
        System.out.println("\t容器编码: "+SystemConfig.ContainerEncoding);
        System.out.println("\t导航URL是否需要编码: "+SystemConfig.ForwardEnCoding);
        System.out.println("\tURL参数是否需要编码: "+SystemConfig.ParamEnCoding);
        Locale locale = SystemConfig.getTargetLocale();
        System.out.println("\t目标语言: "+locale.getLanguage());
        System.out.println("\t所处国家: "+locale.getCountry());
        System.out.println("\t本地化变量: "+locale.getVariant());
        //定时清理缓存
         scheduler.schedule(new CacheInvalidator(), 300000, 300000);
        
        
        //根据配置启用调度器
        String schEnable=SystemConfig.getParameter("scheduler.enable");
        // The Scheduler starts when scheduler.enable is empty or true, and otherwise the disabled
        // value is printed.
        if ("".equals(schEnable) || StringUtil.isTrue(schEnable)){
  
        Scheduler.init();        	
        }else{
        	System.out.println("\t"+"调度器被禁用("+ (SystemConfig.getParameter("scheduler.enable"))+")......");        	
        }
        try {
            // When Reloadable is true, a ReloadMonitor on the web root runs every 1000 ms after a
            // one-second delay and HotDeployed is set; failures are printed, not rethrown.
            temp = getInitParameter("Reloadable");
            if (StringUtil.isTrue(temp)) {
                //定时进行监听
            	//允许框架热部署
               System.out.println("\tCMBR平台热部署功能已经启动......");
               scheduler.schedule(new ReloadMonitor(SystemConfig.getAppRootPath()), 1000, 1000);
                SystemConfig.HotDeployed = true;
            }
        } catch (Exception e) {
                  e.printStackTrace();
        }
        // The start time is recorded only once everything above has run.
        SystemConfig.StartTime = DateTimeUtil.getFullTime(Calendar.getInstance());
    }

    /**
     * Clears caches, cancels the Timer (stopping both timer tasks), then stops the Scheduler and
     * the platform; Scheduler.stop is called even when the scheduler was disabled.
     */
    public void destroy() {

        CacheUtil.destory();
        scheduler.cancel();

        Scheduler.stop();
        PlatForm.stop();
    }

    /**
     * pageProc runs first, with null for its last two arguments, and its FormBean is then shown as
     * a message box with a back link. The encoding is set before getOutputStream, and any
     * Throwable is wrapped in ServletException.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

           BasePage basePage = new BasePage();

        try {
            basePage.pageProc(request, response, null, null);
            FormBean formBean = RequestUtil.getFormBean(request);
            response.setCharacterEncoding(SystemConfig.Encoding);
            ServletOutputStream out = response.getOutputStream();
            out.println("<html>");
            out.println("<head>");
            out.println("<title>提示信息</title>");
            out.println(
                    "<link type=\"text/css\" rel=\"stylesheet\" href=\"" +
                    request.getContextPath() +
                    SystemConfig.FrameworkPath +
                    "/sys-resources/css/globe-base.css\">");
            out.println("</head>");
            out.println("<body id=\"main_content\">");
            out.println(BasePage.MessageBox(formBean));
            out.println("<hr>");
            out.println("<a href='javascript:history.back();'>返  回</a>");
            out.println("</body>");
            out.println("</html>");
        } catch (Throwable thr) {
            throw new ServletException(thr);
        }
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
             throws ServletException, IOException {
       
        String uri = request.getRequestURI();
     
        // Returns a getContextPath() script with the request's context path embedded; resetBuffer
        // drops anything already buffered.
        if (uri.endsWith("serverside.js")) {
            StringBuffer buf = new StringBuffer();
            buf.append("function getContextPath(){\n");
         buf.append("\treturn \""+request.getContextPath()+"\";}\n");
            response.resetBuffer();
            response.getOutputStream().print(buf.toString());
            response.flushBuffer();
            
        } else if (uri.endsWith("selectDate.js")) {
            StringBuffer buf = new StringBuffer();
            buf.append("function selectDate(obj){");
            // Places the popup near the click, offset by fixed pixel amounts, before opening a
            // 197x232 modal dialog.
            buf.append("showx = event.screenX - event.offsetX - 4 - 10 ;");
            buf.append("showy = event.screenY - event.offsetY -168;");
            buf.append("newWINwidth = 210 + 4 + 18;");

            // Opens date.htm under FrameworkPath/common and assigns the returned value to the
            // element that eval(obj) yields.
            buf.append("retval = window.showModalDialog(\"" + request.getContextPath() +
                       SystemConfig.FrameworkPath  + "/common/date.htm\", \"\", " +
                       "\"dialogWidth:197px; dialogHeight:232px; dialogLeft:\"+showx+\"px; dialogTop:\"+" +
                       "showy+\"px; status:no; directories:yes;scrollbars:no;Resizable=no; \"  );");
            buf.append("if( retval != null ){");
            buf.append("var objValue=eval(obj);objValue.value = retval;");
            buf.append("}}");
            response.resetBuffer();
            response.getOutputStream().print(buf.toString());
            response.flushBuffer();

        } else if(uri.indexOf(FRAMEWORK_RESOURCES) >= 0) {
            // Keeps only the part after "framework-resources". Example:
            // "/ctx/framework-resources/css/a.css" becomes "/css/a.css" and is forwarded to
            // FrameworkPath + "/sys-resources/css/a.css".
            int index = uri.indexOf(FRAMEWORK_RESOURCES);
            index += FRAMEWORK_RESOURCES.length();
            uri = uri.substring(index);
            //只转向 sys-resources 之内的资源：路径(去掉路径参数并解码后)不得含上级目录
            if (("/" + StringUtil.URLDecoding(uri.replaceAll(";[^/]*", "")).replace('\\', '/') + "/").indexOf("/../") >= 0) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            uri = SystemConfig.FrameworkPath + "/sys-resources" + uri;
            request.getRequestDispatcher(uri).forward(request, response);
        } else {

            // Any other GET renders the same message page as POST.
            doPost(request, response);
        }
    }
}
