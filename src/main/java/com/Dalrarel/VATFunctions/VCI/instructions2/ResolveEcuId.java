/*
 * Narrows the enabled ECU sessions in vci.modules down. With firstSessionOnly set, it enables just
 * the session at index 0. Otherwise it disables enabled sessions that lack type-0 ID tables or
 * whose first index and size entries differ, and it files the rest by slot. When two or more
 * remain, it keeps only the one in the slot nearest an address taken from the size table. It
 * always returns 0 unless the constructor stored an error.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ResolveEcuId extends VciModuleInstruction implements EcuTask
{
	/**
	 * Nothing reassigns this field, so it stays 0. A value of 1 or more would set 599 in the
	 * constructor.
	 */
	private int resolveType = 0;
	private final static int MAX_SLOTS = 256;

	public ResolveEcuId()
	{
	
	}
	
	public ResolveEcuId( int pass,int line,EcuDataHandler parms,ScratchPad scratch,
			ArrayList<Object> done)
	{
		super(pass, line, parms, scratch, done);
		
		if(resolveType>=1){
			logger.log(pass,line,"Unsupported Resolve Type: " + resolveType);
			errorCode = 599;
		}
	}

	@Override
	public int execute( int pass,int line,EcuDataHandler parms,ScratchPad scratch,
			ArrayList<Object> done)
	{
		if(errorCode != 0){
			return errorCode;
		}
		// in this mode only the first session stays enabled
		if(globalSettings.firstSessionOnly){
			for( int i=0; i<vci.modules.size(); i++){
				EcuSession session = vci.modules.get( i);
				// Enables index 0 and disables every other session, whatever their previous state.
				session.enabled = i==0;			
			}
			return 0;
		} else {
			// keep the matching session whose slot is nearest the reported address
			EcuSession [] diagnosticBySlot = new EcuSession[MAX_SLOTS];
			
			for( int i=0; i<diagnosticBySlot.length; i++){
				diagnosticBySlot[i] = null;
			}
			
			ArrayList<EcuSession> usedSessions = new ArrayList<EcuSession>();
			
			// Each surviving session overwrites this value, so the address comes from the last
			// survivor in list order.
			int pASCaddress = 0;
			for( int i=0; i<vci.modules.size(); i++){
				EcuSession session = vci.modules.get( i);
				
				// Sessions that are already disabled, or that have no index table, are left
				// unchanged.
				if( session.enabled && session.indexTable!=null){ // if still enabled
					if(session.indexTable[resolveType]==null || session.sizeTable[resolveType]==null){
						// no valid ID for type
						session.enabled = false;
					} else {
						
						if(resolveType==0){
							// ECU resolution
							if( session.indexTable[resolveType][0] != session.sizeTable[resolveType][0]){
								session.enabled = false;
							} else {
								pASCaddress = session.sizeTable[resolveType][1] & 0xff;
								// Masking with 0xff keeps the slot within 0..255, matching
								// MAX_SLOTS. Two sessions in the same slot are both counted in
								// usedSessions, but only the later one stays in the array and can
								// be chosen.
								diagnosticBySlot[ session.indexTable[resolveType][1] & 0xff] = session;
								usedSessions.add(session);
							}
						}
					}
				}
			}
			
			// if only one session remains its the winning session
			if( usedSessions.size() < 2){
				return 0;
			}
			
			// find best match for keys
			
			if( resolveType==0){
				// find best choice closes to pas/asc
				
				EcuSession choice = diagnosticBySlot[pASCaddress];
				
				if( choice==null){
					// go below
					for( int i=pASCaddress-1; i>=0; i--){
						choice = diagnosticBySlot[i];
						if( choice!=null){
							break;
						}
					}
					
					// if none below then go above
					if( choice==null){
						for( int i=pASCaddress+1; i<MAX_SLOTS; i++){
							choice = diagnosticBySlot[i];
							if( choice!=null){
								break;
							}
						}
					}
				}
				if( choice != null){
					// Disables every survivor first, so the chosen session ends up as the only
					// enabled one.
					for( int i=0; i<usedSessions.size(); i++){
						usedSessions.get(i).enabled=false;
					}
					choice.enabled = true;
				}
			}
		}
		return 0;
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new ResolveEcuId( pass, line, parms, scratch, done);
	}
	
	@Override
	public String getDescription(){ 
		return "InstResolveECUID";
	}

	@Override
	public boolean isComplete(){
		return false;
	}
}
