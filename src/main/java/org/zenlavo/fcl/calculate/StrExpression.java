package org.zenlavo.fcl.calculate;

import java.util.Collection;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 用于字符运算 
// 全部都是以字符形式出现的
public class StrExpression
{
  private static Hashtable op_level = new Hashtable(); // 存放运算符的优先级别
  private static Hashtable op_class = new Hashtable(); // 存放运算符所对应的类名
  private static Hashtable sysOptMaps = new Hashtable(); // 系统默认的操作字符替换Map
  private static final String VAR_PRE = "@"; // 临时变量 标识
  
  static
  {
    //单操作符
    registryOp("n!",1,"org.zenlavo.fcl.calculate.SN"); // 阶乘
    registryOp("dao",1,"org.zenlavo.fcl.calculate.SDao"); // 倒数
    registryOp("sin",1,"org.zenlavo.fcl.calculate.SSin"); // SIN
    registryOp("cos",1,"org.zenlavo.fcl.calculate.SCos"); // COS
    registryOp("tan",1,"org.zenlavo.fcl.calculate.STan"); // TAN
    registryOp("sqrt",1,"org.zenlavo.fcl.calculate.SSqrt"); // 开方
    registryOp("log",1,"org.zenlavo.fcl.calculate.SLog10"); // LOG10
    registryOp("ln",1,"org.zenlavo.fcl.calculate.SLn"); // LN
    registryOp("exp",1,"org.zenlavo.fcl.calculate.SExp"); // EXP
    registryOp("pinf",1,"org.zenlavo.fcl.calculate.SX2"); // 平方
    registryOp("lif",1,"org.zenlavo.fcl.calculate.SX3"); // 立方
    
    registryOp("length",1,"org.zenlavo.fcl.calculate.Len"); // 长度计算
    registryOp("isnull",1,"org.zenlavo.fcl.calculate.IsNull"); // 判断子串结果是否为空
    registryOp("isnotnull",1,"org.zenlavo.fcl.calculate.IsNotNull"); // 判断子串结果是否不为空
    
    // 2元运算符：2级乘方，3级乘除，4级加减，5级比较，6级&&，7级||
    registryOp("^",2,"org.zenlavo.fcl.calculate.DPow"); // 乘方
    registryOp("*",3,"org.zenlavo.fcl.calculate.DMul"); // 乘法
    registryOp("/",3,"org.zenlavo.fcl.calculate.DDiv"); // 除法
    registryOp("%",3,"org.zenlavo.fcl.calculate.DMod"); // 求余
    registryOp("=",5,"org.zenlavo.fcl.calculate.DEqual"); // 相等
    registryOp("ne",5,"org.zenlavo.fcl.calculate.DNotEqual"); // 不等于
    registryOp("&&",6,"org.zenlavo.fcl.calculate.DAnd"); // 逻辑&&
    registryOp("||",7,"org.zenlavo.fcl.calculate.DOr"); // 逻辑||
    
    registryOp("like",5,"org.zenlavo.fcl.calculate.DLike"); // 包含
    registryOp("nl",5,"org.zenlavo.fcl.calculate.DNotLike"); // 不包含
    registryOp("startwith",5,"org.zenlavo.fcl.calculate.DStartWith"); // 以..开始
    registryOp("endwith",5,"org.zenlavo.fcl.calculate.DEndWith"); // 以..结尾
    
    // 4级运算符
    registryOp("+",4,"org.zenlavo.fcl.calculate.DAdd"); // 加法
    registryOp("-",4,"org.zenlavo.fcl.calculate.DDec"); // 减法
    
    registryOp(">",5,"org.zenlavo.fcl.calculate.DMore"); // 大于
    registryOp("<",5,"org.zenlavo.fcl.calculate.DLess"); // 小于
    registryOp("nm",5,"org.zenlavo.fcl.calculate.DEMore"); // 大于等于
    registryOp("ns",5,"org.zenlavo.fcl.calculate.DELess"); // 小于等于
    
    // Multi-character spellings become single registered tokens before splitting, so ">=" never
    // splits into ">" and "=".
    sysOptMaps.put("not[\\s]+like","nl");
    sysOptMaps.put(">=","nm");
    sysOptMaps.put("<=","ns");
    sysOptMaps.put("!=","ne");
  }/*static*/
  
  private String formateExpression = "0"; // 公式表达式
  private boolean hasPrepared = false; // 是否已经进行过预处理工作，提高效率
  private double result = 0; // 计算结果
  private Stack SourceStack = new Stack(); // 原始数据栈
  private Stack TempStack = new Stack(); // 临时数据栈
  private Hashtable sysVarList = new Hashtable(); // 系统变量列表
  private Hashtable userVarList = new Hashtable(); // 用户变量列表
  private Hashtable userOptMaps = new Hashtable(); // 用户自定义的操作字符替换Map
  
  public StrExpression(String expression) throws CalculateException // 构造函数
  {
    formateExpression = prepareAnalysis(expression);
  }/*StrExpression*/
  
  /**
   * The maps are static, so this affects every instance. Re-registering a symbol replaces its
   * level and class. Level 1 is unary, 2 to 6 are binary and reduced in passes, 7 is reduced last.
   */
  public static void registryOp(String strOp,int level,String strClass) // 注册系统支持的运算符
  {
    op_level.put(strOp,new Integer(level));
    op_class.put(strOp,strClass);
  }/*registryOp*/

  public void setOptMap(String optName,String realOptName) // 设置操作字符替换
  {
    // All user maps are applied again to the already rewritten expression.
    userOptMaps.put(optName,realOptName);
    formateExpression = optMaps(formateExpression,userOptMaps); // 设置后重置操作字符
  }/*setOptMap*/
  
  public Object getStringVariable(String varName) throws CalculateException // 获得原始变量
  {
    // System literals are looked up before user variables, so a user variable "0" is hidden once a
    // quoted literal exists. Text without "@" is its own value.
    if (varName.startsWith(VAR_PRE))
    {
      String varValue = (String)sysVarList.get(varName);
      if (varValue == null) // 系统未定义
      {
        varValue = (String)userVarList.get(varName);
        if (varValue == null) // 用户也没有定义
        {
          throw new CalculateException("变量["+varName+"]未定义！");
        }/*if (varValue == null) // 用户也没有定义*/
        else // 用户有定义
        {
          return varValue;
        }/*if (varValue == null) // 用户也没有定义:else*/
      }/*if (varValue == null) // 系统未定义*/
      else // 系统已经定义
      {
        return varValue;
      }/*if (varValue == null) // 系统未定义:else*/
    }/*if (varName.startsWith(VAR_PRE))*/
    else // 变量名的前缀不正确，则表示该项就是它自己
    {
      return varName;
    }/*if (varName.startsWith(VAR_PRE)):else*/
  }/*getStringVariable*/

  public String setStringVariable(String varName,String value) // 设置原始数据变量
  {
    String var = VAR_PRE + varName;
    userVarList.put(var,value);
    return var;
  }/*setStringVariable*/
  
  public void clearVariables() // 清除所有变量
  {
    userVarList.clear();
  }/*clearVariables*/
  
  /**
   * Applied to every operand and to a lone final value; for the lone value the result is cast to
   * String, so an override must return a String there.
   */
  protected Object beforeCalcute(Object value) // 用于在运算开始前，对值做一定的处理
  {
    return value;
  }/*beforeCalcute*/
  
  /**
   * Smaller numbers bind tighter; callers check isOp first.
   */
  private int getLevel(String strOp) // 得到运算级别，数值越小优先级越高，1级>2级>3级...以此类推
  {
    String strLevel = op_level.get(strOp).toString();
    if (strLevel == null) // NULL
    {
      return 0;
    }/*if (strLevel == null) // NULL*/
    else // 得到
    {
      return Integer.parseInt(strLevel);
    }/*if (strLevel == null) // NULL:else*/
  }/*getLevel*/
  
  protected String prepareAnalysis(String expression) throws CalculateException // 预处理表达式
  {
    String ret = expression;
    if (!hasPrepared) // 没有被处理过
    {
      // Only the first call rewrites quotes; later calls only apply the system operator maps.
      hasPrepared = true;
      StringBuffer buf = new StringBuffer(expression);
      int nLen = buf.length();
      int start = -1; // 开始处
      int end = -1; // 结束处
      int nCount = 0; // 替换的临时变量序号
      for (int i=0; i<nLen; i++) // 逐个扫描
      {
        char temp = buf.charAt(i);
        // Each quoted section becomes a system variable "@n", numbered from 0 in order. Two
        // adjacent quotes inside stand for one quote: 'it''s' is stored as it's under "@0".
        if (temp == 0x27) // 单引号
        {
          if (start == -1) // 未出现
          {
            start = i ; // 设置开始位置
          }/*if (start == -1)*/
          else // 已经出现过，则扫描是否是结束的单引号
          {
            if (i < nLen-1) // 还没有到末尾
            {
              temp = buf.charAt(i+1);
              if (temp != 0x27) // 不是两个单引号连在一起
              {
                end = i; // 设置结束位置
              }/*if (temp != 0x27)*/
              else // 出现了两个单引号，表示用户要输出一个单引号
              {
                i ++ ;
              }/*if (temp != 0x27):else*/
            }/*if (i < nLen-1)*/
            else // 已经到达末尾了
            {
              end = i;
            }/*if (i < nLen-1):else*/
          }/*if (start == -1):else*/
        }/*if (temp == 0x27)*/
        // 发现符合条件的结构
        if ((start != -1) && (end != -1)) 
        {
          String strToken = buf.substring(start+1,end);
          strToken = strToken.replaceAll("''","'"); // 重新生成
          String varName = VAR_PRE + nCount;
          sysVarList.put(varName,strToken); // 设置此项
          buf.replace(start,end+1,varName); // 替换此项
          
          // 计算是否需要重新调整i、nLen、nCount、start、end
          i = start+1; // 调整i,相当于在上一个单引号的位置后面继续扫描
          nLen = buf.length(); // 调整长度
          nCount ++ ;
          start = -1;
          end = -1;
        }/*if ((start != -1) && (end != -1))*/
      }/*for (int i=0; i<nLen; i++) // 逐个扫描*/
      if ((start != -1) && (end == -1)) // 出现了未闭合的标志
      {
        throw new CalculateException("表达式异常：其中含有未闭合的单引号");
      }/*if ((start != -1) && (end == -1))*/
      ret = buf.toString();
    }/*if (!hasPrepared) // 没有被处理过*/
    
    // System maps run after quote replacement, so ">=" inside a quoted literal stays as typed.
    return optMaps(ret,sysOptMaps);
  }/*prepareAnalysis*/

  protected String optMaps(String expression,Hashtable hsOptMaps) // 转换字符:可以处理出现空白字符等标志
  {
    Enumeration item = hsOptMaps.keys();
    String realExp = expression;
    while(item.hasMoreElements()) // 有元素
    {
      String key = (String)item.nextElement();
      String value = (String)hsOptMaps.get(key);
      // Keys are regular expressions matched case-insensitively and values are replacement
      // strings, so |, ^ or \ keep their regex meaning. Hashtable order decides which mapping
      // applies first.
      Pattern p = Pattern.compile(key,Pattern.CASE_INSENSITIVE);
      Matcher m = p.matcher(realExp);
      realExp = m.replaceAll(value);
    }/*while...*/
    return realExp;
  }/*optMaps*/
  
  private boolean isOp(String strOp) // 是否是操作符
  {
    return op_level.containsKey(strOp); // 只要查找是否已注册
  }/*isOp*/

  private String getClass(String strOp) // 获得与操作符对应的类的完整类名
  {
    return (String)op_class.get(strOp);
  }/*getClass*/

  private Stack splitStr(String strExpression) throws CalculateException   // 将输入的单列数学表达式按操作符划分到栈中
  {
    HashSet hs = new HashSet();
    hs.addAll(op_level.keySet());
    hs.add("(");
    hs.add(")");
    Iterator i = hs.iterator();
    StringBuffer temp = new StringBuffer(strExpression);
    int intLen = 0;
    int intIndex = 0;
    int intInsertPos = 0;
    int intDiff = 0;
    String strHead = new String();
    //去除开头的负号,并且检查:表达式不能只是一个负号或者为空
    while (temp.charAt(0) == '-')
    {
      temp.deleteCharAt(0);
      strHead += "-";
    }/*while (temp.charAt(0) == '-')*/
    if (temp.toString().trim().length() == 0)
    {
      throw new CalculateException("表达式不能为空或者只有负号！");
    }/*if (temp.toString().trim().length() == 0)*/
    
    // Every occurrence of each registered operator and parenthesis is wrapped in '#' whatever
    // surrounds it. Quoted literals were already replaced by variables, so their text is not
    // split. The set's iteration order is unspecified.
    while (i.hasNext())
    {
      intInsertPos = 0;
      intIndex = 0;
      intDiff = 0;
      String strOp = i.next().toString(); // 操作符号
      intLen = strOp.length();
      strExpression = temp.toString();
      while (true) 
      {
        intIndex = strExpression.indexOf(strOp,intIndex); // 在原始运算表达式中寻找操作符出现的位置
        if (intIndex == -1) // 已找不到
        {
          break;
        }/*if (intIndex == -1)*/
        else // 找到
        {
          // intDiff counts the '#' already inserted for this operator, mapping positions in the
          // unchanged strExpression onto temp. For "5+3", "+" at 1 gives "5#+#3" and intDiff 2.
          intInsertPos = intIndex + intDiff; // 调整位置
          if (intIndex == 0) // 如果是从开头找到，则只在操作符号后插入分隔符
          {
            temp.insert(intInsertPos+intLen,'#');
            intDiff ++;
          }/*if (intIndex == 0)*/
          else // 正常情况，在开始和结束处相应位置各插入一个分隔符
          {
            temp.insert(intInsertPos,'#');
            temp.insert(intInsertPos+intLen+1,'#');
            intDiff += 2; // 加2次
          }/*if (intIndex == 0):else*/
        }/*if (intIndex == -1):else*/
        intIndex += intLen;
      }/*while*/
    }/*while (i.hasNext())*/
    
    // 分割公式
    strExpression = strHead + temp.toString();
    Stack result = new Stack();
    // '#' and spaces both separate tokens, so "a like b" and "a#like#b" split alike.
    StringTokenizer tool = new StringTokenizer(strExpression,"# ");
    while (tool.hasMoreElements())
    {
      result.push(tool.nextElement());
    }/*while (tool.hasMoreElements())*/
    
    return result;
  }/*splitStr*/
  
  public double calculate() throws CalculateException // 计算表达式
  {
    return calculate(formateExpression);
  }/*calculate*/
  
  protected double calculate(String expression) throws CalculateException // 计算表达式
  {
    try
    {
    String ExpString = expression; // 未进行处理的表达式
    // The last "(" always opens an innermost group and the first ")" after it closes it. Example:
    // "2*(3+(1-4))" turns "1-4" into -3.0 stored as "@@5", then "3+@@5" into 0.0, then "2*0.0"
    // into 0.0.
    int intIndexLeft = ExpString.lastIndexOf("("); // 寻找左括号的位置
    if (intIndexLeft == -1) // 未找到
    {
      try
      {
        result = parseValue(ExpString);
      }/*try*/
      catch (CalculateException die) // 处理异常
      {
        throw die;
      }/*catch*/
    }/*if (intIndexLeft == -1)*/
    else // 找到了
    {
      int intIndexRight = ExpString.indexOf(")",intIndexLeft); // 寻找与左括号配对的右括号
      if (intIndexRight == -1) // 未找到
      {
        throw new CalculateException("缺少与位置["+intIndexLeft+"]处左括号对应的右括号！");
      }/*if (intIndexRight == -1)*/
      else // 找到了
      {
        String strLeft = ExpString.substring(0,intIndexLeft); // 左括号左边的字符
        String strTemp = ExpString.substring(intIndexLeft+1,intIndexRight); // 括号内的内容
        double dblTemp;
        try
        {
          dblTemp = parseValue(strTemp); // 对单列进行分段运算
        }/*try*/
        catch (CalculateException e) // 出错则抛出异常
        {
          throw e;
        }/*catch*/
        String strMid = new Double(dblTemp).toString();
        if (strMid.indexOf('-') != -1) // 负数或指数形式的结果中含负号，存为系统变量，以免被当作减号拆开
        {
          // Every remaining "(" lies left of the one just removed, so the index keeps these names
          // distinct within one evaluation. The double prefix keeps them apart from the "@0", "@1"
          // quoted literals.
          strMid = VAR_PRE + VAR_PRE + intIndexLeft;
          sysVarList.put(strMid,new Double(dblTemp).toString());
        }/*if (strMid.indexOf('-') != -1)*/
        String strRight = ExpString.substring(intIndexRight+1); // 右括号右边的内容
        ExpString = strLeft + strMid + strRight;
        // The recursive value reaches the caller through the result field, not through this call's
        // return.
        calculate(ExpString); // 递归
      }/*if (intIndexRight == -1):else*/
    }/*if (intIndexLeft == -1):else*/
    }/*try*/
    catch (CalculateException calE)
    {
      throw calE;
    }/*catch*/
    catch (Exception e)
    {
      e.printStackTrace(); // 显示调试错误
      throw new CalculateException("表达式格式非法！");
    }/*catch*/
    
    return result;
  }/*calculate*/
  
  private double parseValue(String value) throws CalculateException // 对单列进行分段运算
  {
    // These stacks are instance fields reset on each call, so an instance evaluates one expression
    // at a time.
    SourceStack.clear();
    TempStack.clear();
    
    try
    {
      SourceStack.addAll(splitStr(value)); // 将当前的列分隔保存入Stack
    }/*try*/
    catch (CalculateException e) // 如果出错则抛出异常
    {
      throw e;
    }/*catch*/
    
    delLevel1(); // 处理1级运算符号
    // After the level-1 pass, TempStack has the leftmost token on top. addAll copies it bottom
    // first, so SourceStack also pops left to right. Each delLevel2 pass therefore sees left
    // operands first, and operators of one level are left-associative: 8/2/2 gives 2 and 2^3^2
    // gives 64.
    SourceStack.addAll((Collection)TempStack.clone()); // 将全部临时数据移到原始数据堆栈中
    TempStack.clear();
    
    String temp = "";
    if (SourceStack.size() == 1) // 如果只有一个元素,返回此数字
    {
      try
      {
        temp = SourceStack.pop().toString();
        String optValue = temp;
        optValue = (String)beforeCalcute(optValue); // 处理表达式
        optValue = (String)getStringVariable(optValue); // 转换表达式中的字符变量
        return Double.parseDouble(optValue);
      }/*try*/
      catch (java.util.EmptyStackException emE)
      {
        throw new CalculateException("表达式格式非法！");
      }/*catch*/
      catch (Exception e)
      {
        throw new CalculateException(temp+"必须为数字类型!");
      }/*catch*/
    }/*if (SourceStack.size() == 1)*/

    delLevel2(2); // 处理2级运算符号
    // Each of levels 2 to 6 gets a full pass: "1+2*3" becomes "1+6" in the level-3 pass, then 7.
    for (int level=3; level<7; level++) // 依次处理3级至6级运算符号
    {
      while (!TempStack.isEmpty()) // 将临时数据按原顺序移回原始数据栈
      {
        SourceStack.push(TempStack.pop());
      }/*while (!TempStack.isEmpty())*/
      delLevel2(level);
    }/*for (int level=3; level<7; level++)*/
    // After the level-6 pass the rightmost token is on top. Reversing puts the leftmost first so
    // delLevel3 also reads value, operator, value from the left.
    Collections.reverse(TempStack); // 反序列
    
    return delLevel3(); // 处理余下的7级运算符号
  }/*parseValue*/

  private void delLevel1() throws CalculateException // 处理1级运算符号
  {
    int intSize = SourceStack.size();
    for (int i=0; i<intSize; i++)
    {
      // Tokens come off right to left, so when a level-1 operator is met the top of TempStack is
      // the token just to its right. These operators are prefix, and "sqrt sqrt 16" evaluates the
      // inner one first, giving 2.
      String strTemp = (String)SourceStack.pop(); // 从栈中取数
      if (isOp(strTemp)) // 是操作符
      {
        int intLevel = getLevel(strTemp); // 获得该操作符的级别
        if (intLevel == 1) // 是1级操作符
        {
          Object objX = null;
          try
          {
            objX = TempStack.pop(); // 从临时栈中取值
          }/*try*/
          catch (EmptyStackException e) // 无法取值
          {
            throw new CalculateException("表达式非法！");
          }/*catch*/
          
          // 以下采用运算的对象
          String strClass = getClass(strTemp); // 得到对应的类
          try
          {
            // The class is loaded by name on every use and needs a public no-argument constructor.
            // A missing class or one that is not an SOperator becomes the unsupported-operator
            // error.
            Class clsCalculate = Class.forName(strClass);
            SOperator cal = (SOperator)clsCalculate.newInstance();
            TempStack.push(cal.calculate(this,beforeCalcute(objX)));
          }/*try*/
          catch (CalculateException E) // 运算中的异常
          {
            throw E;
          }/*catch*/
          catch (Exception e) // 其他异常
          {
            throw new CalculateException("不支持该运算符！{"+strTemp+"}");
          }/*catch*/
        }/*if (intLevel == 1)*/
        if (intLevel > 1) // 是2级及以下的操作符  
        {
          TempStack.push(strTemp); // 存入临时栈中
        }/*if (intLevel > 1) // 是2级及以下的操作符*/
      }/*if (isOp(strTemp)) // 是操作符*/
      if (!isOp(strTemp)) // 不是操作符
      {
        TempStack.push(strTemp); // 存入临时栈中
      }/*if (!isOp(strTemp))*/
    }/*for (int i=0; i<intSize; i++)*/
  }/*delLevel1*/

  private void delLevel2(int level) throws CalculateException // 处理level级(2级及以下)运算符号
  {
    int intSize = SourceStack.size();
    for (int i=0; i<intSize; i++)
    {
      if (SourceStack.isEmpty()) // 原始数据堆栈为空则不需要继续做处理
      {
        break;
      }/*if (SourceStack.isEmpty())*/
      Object objTemp = SourceStack.pop(); // 从栈中取数
      String strTemp = objTemp.toString();
      if (isOp(strTemp)) // 是操作符
      {
        int intLevel = getLevel(strTemp); // 获得该操作符的级别
        if (intLevel == level) // 是本级操作符
        {
          Object objX = null;
          Object objY = null;
          try
          {
            // objX is the left value already moved to TempStack and objY is the next token on the
            // right, still in SourceStack, so operators receive (left, right).
            objX = TempStack.pop(); // 从临时栈中取值
            objY = SourceStack.pop(); // 从原始栈中取值
          }/*try*/
          catch (EmptyStackException esE) // 无法取值
          {
            throw new CalculateException("表达式格式非法！");
          }/*catch*/
          
          // 以下采用运算的对象
          String strClass = getClass(strTemp); // 得到对应的类
          try
          {
            Class clsCalculate = Class.forName(strClass);
            DOperator cal = (DOperator)clsCalculate.newInstance();
            TempStack.push(cal.calculate(this,beforeCalcute(objX),beforeCalcute(objY)));
          }/*try*/
          catch (CalculateException calE) // 运算中的异常
          {
            throw calE;
          }/*catch*/
          catch (Exception e) // 其他异常
          {
            throw new CalculateException("不支持该运算符！{"+strTemp+"}");
          }/*catch*/
        }/*if (intLevel == level)*/
        if (intLevel > level) // 是更低级的操作符
        {
          TempStack.push(strTemp); // 存入临时栈中
        }/*if (intLevel > level) // 是更低级的操作符*/
      }/*if (isOp(strTemp)) // 是操作符*/
      if (!isOp(strTemp)) // 不是操作符
      {
        TempStack.push(objTemp); // 存入临时栈中，保留上一级运算结果的类型
      }/*if (!isOp(strTemp))*/
    }/*for (int i=0; i<intSize; i++)*/
  }/*delLevel2*/

  /**
   * Only values and level-7 operators should remain here, alternating. The final value must be a
   * Double; any other type ends in the format error.
   */
  private double delLevel3() throws CalculateException // 处理余下的7级运算符号
  {
    while (true)
    {
      if (TempStack.size() == 1) // 只剩下一个了
      {
        try
        {
          return ((Double)TempStack.pop()).doubleValue(); // 返回唯一的值
        }/*try*/
        catch (Exception e)
        {
          throw new CalculateException("表达式格式非法！");
        }/*catch*/
      }/*if (TempStack.size() == 1)*/
      
      // 7级操作符
      Object objX = null;
      String strOp = "";
      Object objY = null;
      try
      {
        objX = TempStack.pop(); // 从临时栈中取值
        strOp = TempStack.pop().toString(); // 从临时栈中取值
        objY = TempStack.pop(); // 从临时栈中取值
      }/*try*/
      catch (EmptyStackException esE) // 无法取值
      {
        throw new CalculateException("表达式格式非法！");
      }/*catch*/
      
      // 以下采用运算的对象
      String strClass = getClass(strOp); // 得到对应的类
      try
      {
        Class clsCalculate = Class.forName(strClass);
        DOperator cal = (DOperator)clsCalculate.newInstance();
        TempStack.push(cal.calculate(this,beforeCalcute(objX),beforeCalcute(objY)));
      }/*try*/
      catch (CalculateException calE) // 运算中的异常
      {
        throw calE;
      }/*catch*/
      catch (Exception e) // 其他异常
      {
        throw new CalculateException("不支持该运算符！{"+strOp+"}");
      }/*catch*/
    }/*while (true)*/
  }/*delLevel3*/
}
