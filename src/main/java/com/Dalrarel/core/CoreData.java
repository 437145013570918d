package com.Dalrarel.core;

/**
 * The core data a component is handed by a CoreDataProvider (app/component/control).
 */
public interface CoreData {
}
