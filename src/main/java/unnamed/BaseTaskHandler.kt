/*
 * Abstract TaskHandler subclass that adds no members of its own.
 */
package unnamed

abstract class BaseTaskHandler() : TaskHandler()
