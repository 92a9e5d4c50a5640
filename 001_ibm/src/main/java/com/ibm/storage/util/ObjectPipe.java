package com.ibm.storage.util;

import java.util.Vector;

//Can be used as a fifo buffer between a producer and a consumer
public class ObjectPipe {

  /**
   * FIFO queue shared by producers and consumers. Every access to objects and state happens inside
   * a synchronized method, so the lock on this pipe guards both.
   */
  protected Vector objects = new Vector();
  protected int state = OPEN;
  private int capacity;
  public static final int OPEN = 1;
  /**
   * State moves only forward: OPEN, then DRAINNING while elements remain after drain(), then
   * DRAINED once the queue is empty. Nothing sets it back to OPEN.
   */
  public static final int DRAINNING = 2;
  public static final int DRAINED = 3;

  public ObjectPipe() {
    capacity = Integer.MAX_VALUE;
  }

  public ObjectPipe(int aCapacity) {
    capacity = aCapacity;
  }

	public synchronized void drain() {
		// Check if we can currently drain a pipe
		if (state == ObjectPipe.DRAINED || state == ObjectPipe.DRAINNING)
			return;
		if (objects.size() > 0)
			state = ObjectPipe.DRAINNING;
		else
			state = ObjectPipe.DRAINED;
		notifyAll();
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Blocks until an element is available. Interrupts are swallowed and the read is retried. The
	 * only way out without an element is ObjectPipeStateException, once the pipe is DRAINED and
	 * empty.
	 */
	public Object read() throws ObjectPipeStateException {
		Object result = null;

		while (result == null) {
			try {
				result = read(0, false);
			} catch (InterruptedException ex) {
			}
			if (result == null)
				Thread.yield();
		}
		return result;
	}

	/**
	 * timeoutMillis is in milliseconds, and 0 means wait indefinitely. When a timed wait ends, the
	 * loop only checks again. The call still returns only an element, null when noWait is true and
	 * the queue is empty, or the exception.
	 */
	public synchronized Object read(int timeoutMillis, boolean noWait)
		throws InterruptedException, ObjectPipeStateException { //wait - 0 = wait forever

		Object result = null;

		while (result == null) {
			if (objects.size() > 0) {
				result = objects.firstElement();
				objects.removeElementAt(0);
				// The read that takes the last element while draining sets DRAINED and wakes all
				// waiters. Readers still blocked then get the exception instead of waiting
				// forever.
				if (state == DRAINNING && objects.size() == 0) {
					state = DRAINED;
					notifyAll();
				}
			} else {
				if (state == DRAINED)
					throw new ObjectPipeStateException();
				else if (noWait)
					return result;
				else
					wait(timeoutMillis);
			}

		}
		return result;
	}

	public Object read(boolean noWait) throws ObjectPipeStateException {

		Object result = null;

		while (result == null) {
			try {
				result = read(0, noWait);
			} catch (InterruptedException ex) {
			}

			if (result != null || noWait)
				break;

			Thread.yield();
		}
		return result;
	}

	public synchronized void write(Object obj) throws ObjectPipeStateException {
		if (state == OPEN) {
			// A full pipe drops its oldest element, so a writer never blocks. With capacity 2
			// holding [a, b], writing c leaves [b, c].
			if (objects.size() >= capacity)
				objects.removeElementAt(0); // remove a previous object
			objects.addElement(obj);
			notifyAll();
		} else
			throw new ObjectPipeStateException();
	}
}
