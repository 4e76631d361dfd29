/*
 * A unit of work holding from and to actions plus data; subclasses implement execute.
 */
package game;

public abstract class Task {
	public Action from;
	public Action to;

	public DataHolder data;
	
	public abstract void execute( int actionID );
}
