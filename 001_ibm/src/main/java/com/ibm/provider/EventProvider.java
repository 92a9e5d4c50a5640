/*
 * Each call gets the parsed filter, the event type and the class path. authorizeFilter also gets
 * the owner, mustPoll answers with a boolean, and the activation calls carry flags for the first
 * activation and the last deactivation.
 */
package com.ibm.provider;

import com.ibm.cim.CIMException;
import com.ibm.cim.CIMObjectPath;
import com.ibm.query.SelectExp;

/**
 * A provider that generates the indications of its classes for the subscriptions' filters.
 */
public interface EventProvider extends CIMProvider
{
   public void authorizeFilter(SelectExp filter, String eventType, CIMObjectPath classPath, String owner) throws CIMException;

   public boolean mustPoll(SelectExp filter, String eventType, CIMObjectPath classPath) throws CIMException;

   public void activateFilter(SelectExp filter, String eventType, CIMObjectPath classPath, boolean firstActivation) throws CIMException;

   public void deActivateFilter(SelectExp filter, String eventType, CIMObjectPath classPath, boolean lastActivation) throws CIMException;
}
