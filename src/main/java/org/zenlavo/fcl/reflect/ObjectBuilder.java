/*
 * Creates an object by class name through ReflectSupport while the builder is being constructed,
 * and then lets callers set its properties by name.
 */
package org.zenlavo.fcl.reflect;

public class ObjectBuilder {
	private Object target;
	private ClassLoader loader;
	
	public ObjectBuilder(String className,Object[] constructArgs,ClassLoader loader){
		// The loader must be assigned before buildTarget runs, because buildTarget passes it to
		// ReflectSupport.
		this.loader=loader;
		buildTarget(className,constructArgs);
	}
	
	public ObjectBuilder(String className,Object[] constructArgs){
		this(className,constructArgs,null);
	}
	
	public ObjectBuilder(String className,ClassLoader loader){
		this(className,null,loader);
	}
	
	public ObjectBuilder(String className){
		this(className,null,null);
	}
	
	public void setProperty(String property,Object value){
		ReflectSupport.setProperty(target,property,value);
	}
	
	protected void buildTarget(String className,Object[] args){
		try{
			// A null or empty argument array selects the no-argument newObject call.
			if(args!=null && args.length>0)
				target=ReflectSupport.newObject(className,args,loader);
			else
				target=ReflectSupport.newObject(className,loader);
		}catch(Exception e){
			// Any creation failure is wrapped unchecked, so the constructors declare no
			// exceptions.
			throw new RuntimeException(e);
		}
	}
	
	public Object getTarget(){
		return target;
	}
}
