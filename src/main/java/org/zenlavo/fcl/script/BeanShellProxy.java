/*
 * Wraps one BeanShell Interpreter so callers can set, read and unset variables and evaluate script
 * text or a Reader. Every call uses the same interpreter, so variables set earlier are visible to
 * later evals.
 */
package org.zenlavo.fcl.script;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.Reader;

public class BeanShellProxy {
	protected Interpreter bsh;

	public BeanShellProxy() {
		bsh=new Interpreter();
	}

	public void unset(String varName) throws EvalError{
		bsh.unset(varName);
	}
	
	public void setVariable(String varName,Object value) throws EvalError {
		bsh.set(varName,value);
	}

	/**
	 * The primitive overloads call the interpreter's matching set method, so the script sees a
	 * primitive value rather than a wrapper object.
	 */
	public void setVariable(String varName,boolean value) throws EvalError {
		bsh.set(varName,value);
	}

	public void setVariable(String varName,float value) throws EvalError {
		bsh.set(varName,value);
	}

	public void setVariable(String varName,double value) throws EvalError {
		bsh.set(varName,value);
	}

	public void setVariable(String varName,int value) throws EvalError {
		bsh.set(varName,value);
	}
	
	public Object eval(String statements) throws EvalError {
		return bsh.eval(statements);
	}
	
	public Object eval(Reader reader) throws EvalError {
		return bsh.eval(reader);
	}
	
	public Object getVariable(String varName) throws EvalError{
		return bsh.get(varName);
	}
	
	/**
	 * Returns the shared interpreter itself, so changes made through it affect this proxy's later
	 * calls.
	 */
	public Interpreter getInterpreter(){
		return bsh;
	}
}
