package cz.ralronex.ppSee.api;

/** A BeanShell engine that runs the macros of the templates. */
public interface BshRunner
{
	/** The context value meaning "no context": the current one stays. */
	Object EMPTY_VALUE = new Object();
	
	/** Evaluates a BeanShell text; the context (unless EMPTY_VALUE) is set as "context" first. */
	Object eval(String macro, Object context);
}
