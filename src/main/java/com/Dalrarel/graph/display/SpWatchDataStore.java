/*
 * Keeps two lists of watch entries, and every public method picks one of them with an index,
 * KIND_FIRST (0) or KIND_SECOND (1). addEntry appends to a list, findEntry scans a list for an
 * entry whose three strings all match, and clearEntries empties one list. The constructor
 * registers the store in stringTable. getMode returns a fixed 74, and addToTree adds nothing to
 * the tree.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class SpWatchDataStore extends BaseFunction implements EcuDataHandler
{
	/*************************** 
	** STATIC CONST DATA
	***************************/
	
	/** Watch entry list 1*/
	public static final int KIND_FIRST = 0;

	/** Watch entry list 2*/
	public static final int KIND_SECOND = 1;

	
	/*************************** 
	** PRIVATE DATA
	***************************/

        private ArrayList[] entries = new ArrayList[2];
        
	/***************************
	** CONSTRUCTION ROUTINES
	***************************/

	public SpWatchDataStore(int p_iType, int p_iOwnerLine, EcuDataHandler p_psStartHandler, ScratchPad p_psApp, ArrayList<Object>p_psScheduleDown)
	{
		super(p_iType, p_iOwnerLine, p_psStartHandler, p_psApp, p_psScheduleDown);
		
		// Both lists exist from construction on, so indexes 0 and 1 never meet a null list. Any
		// other index falls outside the two-element array and throws.
		for( int i = 0; i < 2; i++)
                {
                        entries[i] = new ArrayList<WatchEntry>();
                        
                }  
		// Registers this store in stringTable under slot 4, after both lists have been created.
		stringTable.addState(this,4);
	}
	
	/***************************
	** PUBLIC ACCESS ROUTINES
	***************************/
		
	/**
	 * @see com.Dalrarel.core.EcuDataHandler#getMode()
	 */	
	@Override
	public int getMode() { return 74; }
	
	/**
	 * @see com.Dalrarel.core.EcuDataHandler#getName()
	 */	
	@Override
	public String getName() { return "SPWatchData"; }
	
	/**
	 * @see com.Dalrarel.core.EcuDataHandler#addToTree(DefaultMutableTreeNode, int, int)
	 */	
	@Override
	public void addToTree(DefaultMutableTreeNode p_ptItem, int requestCount, int receiveCount)
	{
	} 
         /** 
           * Return the entry being searched for or null
           */
          public Object findEntry(int p_iType,String p_sESID,String p_sValue,String p_sDescription)
          {
        	  for(int ii = 0; ii < entries[p_iType].size(); ii++)
        	  { 
        		  // An entry matches only when its ESID, value and description all compare equal.
        		  // A null argument, or a null field in an entry, throws from compareTo.
        		  if(((p_sESID.compareTo(((WatchEntry)entries[p_iType].get(ii)).m_sESID)) == 0 )&&
        			  (p_sValue.compareTo(((WatchEntry)entries[p_iType].get(ii)).m_sValue) == 0) &&
        			  (p_sDescription.compareTo(((WatchEntry)entries[p_iType].get(ii)).m_sDescription) == 0))
        		  {
        			  // The scan goes from first to last, so if addEntry stored duplicates, the
        			  // earliest one is returned.
        			  return entries[p_iType].get(ii);
        		  }
    
        	  }
        	  return null;
          }
          
          /** 
           * Clear the entry list
           */
           public void clearEntries(int p_iType)
          {
        	  
        	  entries[p_iType].clear();
        	  
          }
          
          /** 
           * Add the entry to the entry list
           */
           public void addEntry(int p_iType, String p_sESID, String p_sValue, String p_sDescription)
          {
                 // The WatchEntry constructor receives description, value, ESID, the reverse of
                 // this method's own parameter order.
                 WatchEntry entry = new WatchEntry(p_sDescription, p_sValue,p_sESID);             
        	  // The entry is appended without a findEntry check, so identical entries can be
        	  // stored more than once.
        	  entries[p_iType].add(entry);
        	  
          }
}
