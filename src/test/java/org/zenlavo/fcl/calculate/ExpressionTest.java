/*
 * Tests StrExpression arithmetic, comparison, logic, string and function operators, which give
 * true as 1 and false as 0. It also tests how IffExpression chooses a branch using variables.
 * Variables are written with @ and set one by one on StrExpression, or as a map on IffExpression.
 * Malformed text must raise CalculateException or IffException.
 */
package org.zenlavo.fcl.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionTest {

	static double calc(String exp) throws CalculateException {
		return new StrExpression(exp).calculate();
	}

	@Test
	public void arithmeticComparisonLogicAndFunctions() throws Exception {
		assertEquals(7, calc("1+2*3"), 0);
		assertEquals(9, calc("(1+2)*3"), 0);
		assertEquals(6, calc("10-4"), 0);
		assertEquals(4, calc("8/2"), 0);
		assertEquals(1, calc("7%3"), 0);
		assertEquals(8, calc("2^3"), 0);
		assertEquals(1, calc("3>2"), 0);
		assertEquals(0, calc("3<2"), 0);
		assertEquals(1, calc("2>=2"), 0);
		assertEquals(0, calc("3<=2"), 0);
		assertEquals(1, calc("'abc'='abc'"), 0);
		assertEquals(1, calc("2!=3"), 0);
		assertEquals(0, calc("'a'!='a'"), 0);
		assertEquals(1, calc("'abc' like 'b'"), 0);
		assertEquals(1, calc("'abc' not like 'z'"), 0);
		assertEquals(0, calc("1&&0"), 0);
		assertEquals(1, calc("(3>2)||(1>2)"), 0);
		assertEquals(4, calc("sqrt(16)"), 0);
		assertEquals(2, calc("log(100)"), 1e-9);
		assertEquals(1, calc("ln(2.718281828459045)"), 1e-9);
		assertEquals(120, calc("n!(5)"), 0);
		assertEquals(4, calc("length 'abcd'"), 0);
		assertEquals(1, calc("'abcd' startwith 'ab'"), 0);
		assertEquals(0, calc("'abcd' endwith 'ab'"), 0);

		StrExpression exp = new StrExpression("@price*@qty+1");
		exp.setStringVariable("price", "2.5");
		exp.setStringVariable("qty", "4");
		assertEquals(11, exp.calculate(), 0);
	}

	@Test
	public void iffWithVariables() throws Exception {
		Map vars = new HashMap();
		vars.put("a", "5");
		vars.put("label", "大");
		// a is 5, so the condition holds and the value of label is chosen.
		IffExpression iff = new IffExpression("@a>3?@label:small");
		iff.setVariables(vars);
		assertEquals("大", iff.getResult());
		vars.put("a", "1");
		// With a at 1 the else part is taken, and @@small comes out as @small with no lookup.
		iff = new IffExpression("@a>3?@label:@@small");
		iff.setVariables(vars);
		assertEquals("@small", iff.getResult());
	}

	@Test
	public void badExpressionsRaise() throws Exception {
		String[] bad = { "1+", "(1+2", "'abc", "@nosuch+1", "'x'+1" };
		for (int i = 0; i < bad.length; i++) {
			try {
				calc(bad[i]);
				fail(bad[i]);
			} catch (CalculateException e) {
			}
		}
		try {
			// With no ? there is nothing to split, so getResult raises IffException.
			new IffExpression("1>0").getResult();
			fail();
		} catch (IffException e) {
		}
	}

	@Test
	public void precedenceOfPowerComparisonAndLogic() throws Exception {
		// 18 shows ^ binding before *, and 0 shows + before >. 1 for 1||0&&0 shows && before ||,
		// since left to right it would give 0.
		String[] exps = { "2*3^2", "2>1+2", "3>2&&2>1", "1||0&&0" };
		double[] want = { 18, 0, 1, 1 };
		for (int i = 0; i < exps.length; i++) {
			assertEquals(exps[i], want[i], calc(exps[i]), 0);
		}
	}

	@Test
	public void negativeOrTinyBracketResult() throws Exception {
		assertEquals(-6, calc("2*(1-4)"), 0);
		assertEquals(1, calc("(1/100000)*100000"), 1e-9);
	}

	/** 变量@nil的值为空 */
	static double calcNull(String exp) throws CalculateException {
		return new StrExpression(exp) {
			public Object getStringVariable(String varName) throws CalculateException {
				// The name passed in includes the @, so only @nil becomes null and every other
				// name resolves as usual.
				return "@nil".equals(varName) ? null : super.getStringVariable(varName);
			}
		}.calculate();
	}

	@Test
	public void nullFirstOperand() throws Exception {
		String[] exps = { "@nil like 'a'", "@nil not like 'a'", "@nil='a'", "@nil != 'a'", "isnotnull @nil" };
		for (int i = 0; i < exps.length; i++) {
			// Each listed operator yields 0 when its left operand is null, even != and isnotnull.
			assertEquals(exps[i], 0, calcNull(exps[i]), 0);
		}
	}

	@Test
	public void nestedIffGetsVariables() throws Exception {
		Map vars = new HashMap();
		vars.put("a", "5");
		vars.put("b", "1");
		IffExpression iff = new IffExpression("@a>3?@b>0?yes:no:other") {
			protected String[] parseIff(String expression) { // 在第一个?处分开
				// @a>3?@b>0?yes:no:other splits into @a>3, @b>0?yes:no and other. The middle part
				// is itself an Iff and must see the same variables.
				int q = expression.indexOf('?'), c = expression.lastIndexOf(':');
				return new String[] { expression.substring(0, q), expression.substring(q + 1, c), expression.substring(c + 1) };
			}
		};
		iff.setVariables(vars);
		assertEquals("yes", iff.getResult());
	}
}
