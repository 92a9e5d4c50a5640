package com.ibm.http;

/**
 * Counter shared by the threads of one server or client, used to number the HTTP extension
 * headers; it runs from 0 to max and then starts again.
 */
public class HTTPCounter
{
   private int counter = 0;
   private int max;

   public HTTPCounter(int max)
   {
      this.max = max;
   }

   public synchronized int getCounter()
   {
      int val = counter;
      counter = (counter >= max) ? 0 : counter + 1;
      return val;
   }
}
