package com.Dalrarel.graph.display;

import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.app.component.control.ChartListener;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.display.PidPanel;
import com.Dalrarel.display.PidUnitsDisplay;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;

import java.util.ArrayList;

public class GraphDisplay extends DualTablePanel {
	protected static final int[] columnIndices = {
			0, 2, 3, 4, 5, 6, 8, 9, 15
		};
	protected ModuleRegistry pidSource = null;
	public ArrayList<LayoutComponent> graphs = new ArrayList<LayoutComponent>();
	
	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_LABEL = 1;
	public static final int SORT_BY_DISPLAY_TEXT = 2;
	public static final int SORT_NONE = 3;
	
	int maxValue = 0;
	
	protected ArrayList<ConversionItem> displayItems = null;
	
	public GraphDisplay() {    	
	}
	
	public GraphDisplay( ComponentDescriptor descriptor, ScratchPad pad )
	{
		super( descriptor, pad );
		
		setColumnIndices( columnIndices );
	}    

	public GraphDisplay( ComponentDescriptor descriptor, ScratchPad pad, boolean setcolumns )
	{
		super( descriptor, pad );
		
		if( setcolumns ) {			
			setColumnIndices( columnIndices );
		}		
	}
	
	@Override
	protected void onLoad()
	{
		super.onLoad();
		
		setNumber( 3, 2.0d );
	}	
	
	@Override
	public OptionMenu buildProperties( ScratchPad menuState, int contextMenuID ) {
		OptionMenu p = new OptionMenu( menuState, "GRAPH DISPLAY", contextMenuID );
		p.label = "PIDs";
		populateProperties( p );
		p.addItem( new OptionItem( 3, 10, 0, "Custom PIDs", 0 ) );
		p.addSortable(0, 21, "Graph Background Color Main Area");
		p.addSortable(0, 22, "Graph Background Color");
		p.addSortName(0, 23, "Graph Font");
		p.addSortable(0, 24, "Graph Axis Color");
		p.addSortable(0, 25, "Graph Data Color");
		return p;
	}    	
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad )
	{
		return new GraphDisplay( descriptor, pad );
	}
	
	protected ArrayList<ConversionItem> getSortedItems()
	{
		ArrayList<ConversionItem> sorted = new ArrayList<ConversionItem>();
		
		if( pidSource == null ) return sorted;
		
		String[] codes = textValues[3] != null ? textValues[3].split( "\u0001" ) : null;
		if( codes != null && codes.length > 0 ) {
			for( int i = 0; i < codes.length; i++) {
				ConversionItem item = pidSource.lookupModule( codes[ i ], null );
				if( item != null && ( item.flags & 2 ) == 0) {
					sorted.add( item ); 
				}
			}
		} else {
			for( int i = 0; pidSource.getDataList() != null && i < pidSource.getDataList().objects.size(); i++ ) {
				ConversionItem item = pidSource.getDataList().objects.get( i );
				if( ( item.flags & 2 ) > 0 ) {
					continue;
				} 				
				sorted.add( item ); 
			}
		}

		if ( visibleRowCount == SORT_NONE ) return sorted;
		
		// insertion sort on the key selected by the sort mode
		ArrayList<ConversionItem> ordered = new ArrayList<ConversionItem>();
		ordered.clear();				
		for( int i = 0; i < sorted.size(); i++ ) {
			
			ConversionItem item = sorted.get( i );
			
			String name = "";
			if ( visibleRowCount == SORT_BY_NAME ) name = item.pidName;
			else if ( visibleRowCount == SORT_BY_LABEL ) name = item.label;
			else if ( visibleRowCount == SORT_BY_DISPLAY_TEXT ) name = item.displayText;
			
			boolean added = false;
			for ( int k = 0; k < ordered.size(); k++ ) {
				ConversionItem other = ordered.get( k );
				
				String nameB = "";
				if ( visibleRowCount == SORT_BY_NAME ) nameB = other.pidName;
				else if ( visibleRowCount == SORT_BY_LABEL ) nameB = other.label;
				else if ( visibleRowCount == SORT_BY_DISPLAY_TEXT ) nameB = other.displayText;
				
				if ( name.compareToIgnoreCase( nameB ) <= 0 ) {
					ordered.add( k, item );
					added = true;
					break;    	   
				} 
			}
			
			if ( !added ) ordered.add( item );        		
		}

		return ordered;
	}

	@Override
	public void onActivate()
	{
		pidSource = null;
		displayItems = null;
		
		super.onActivate();
	}
	
	@Override
	public void collectNames()
	{
		headerLabels.clear();
		ComponentGroup lockTable = (ComponentGroup)this.lockTable;
		for( int i = 0; i < lockTable.getRowCount(); i++ ) {
			PidUnitsDisplay dc = ((PidUnitsDisplay)lockTable.getCell(i, 0));
			headerLabels.add( dc.getSourceObject().pidName );
		}    	
	}
	
	@Override
	public int getKind() {
		int kind = super.getKind();
		
		boolean findMax = false;
		for( int i =0; i < graphs.size(); i++ ) {
			if( graphs.get( i ) == null ) continue;
			int pull = ((ChartListener)graphs.get( i )).measureLabelWidth();
			if ( pull > maxValue) {
				findMax = true;
				maxValue = pull;
			} 
		}
		if ( findMax ) {
			// align all graphs to the widest one
			for( int i =0; i < graphs.size(); i++ ) {
				if( graphs.get( i ) == null ) continue;
				((ChartListener)graphs.get( i )).setLabelWidth( maxValue );
			}
			return 1;
		} else {
			
			return kind;
		}
		
	}    

	protected void addItemRows( ArrayList<LayoutComponent> rows, ConversionItem item, boolean lock, boolean active )
	{
		boolean preLocked = false;
		for( int i = 0; i < headerLabels.size(); i++ )
		{
			if( headerLabels.get( i ).compareTo( item.pidName ) == 0 ) {
				preLocked = true;
			}
		}
	       
		// pid value display cell
	   if( ( GlobalSettings.getConfigValue( 39 ) <= 0 && ( state.flags & 0x200000 ) <= 0 ) ) {
	       LayoutComponent cell = ComponentFactory.componentFactory.createChild( new ComponentDescriptor( 0, 39 ), scratchPad );  
	       cell.state.layoutType = 0;
	       cell.pidObject = item;
	   	    cell.attachTo( (LayoutComponent) null ); 
	   	    cell.dirty = lock;
	   	    if(preLocked) cell.dirty=preLocked;
	   	    cell.active = active;
	   			    
	   	   rows.add( cell );
	   } else {
	   	
	   	    PidPanel pc = new PidPanel( new ComponentDescriptor( 0 ), scratchPad, item ); 
	   	    pc.attachTo( (LayoutComponent) null ); 
	        pc.setString(3, textValues[42] );
	        pc.setString(4, textValues[43] );
	        pc.setString(0, textValues[44] );
	        pc.setString(1, textValues[45] );
	        
	        pc.onRebuild();
	        pc.locked = lock; 
	        if(preLocked) pc.locked=preLocked;
	        pc.active = active;
	        
		   	rows.add( pc );
	   } 
	   
	    boolean canDisplayGraph = true;
	    if( item.readSpec.dataType == 5 && item.readSpec.valueTable != null && item.readSpec.valueTable.entries.size() > 6 ) {
	    	canDisplayGraph = false;
	    }
	        
	    if( item.nonGraphable <= 0 && canDisplayGraph ) {
	    	// graph cell
	   	    if( ( GlobalSettings.getConfigValue( 39 ) <= 0 && ( state.flags & 0x200000 ) <= 0 ) ) { 
				LayoutComponent gg = ComponentFactory.componentFactory.createChild( new ComponentDescriptor( 0, 8 ), scratchPad );   	
				gg.pidObject = item;
				gg.attachTo( (LayoutComponent) null ); 
				gg.dirty = lock;
				gg.setString(2, textValues[22] );
				gg.setString(1, textValues[21] );
				gg.setString(3, textValues[23] );
				gg.setString(4, textValues[24] );
				gg.setString(5, textValues[25] );
				if(preLocked) gg.dirty=preLocked;
				gg.active = active;
				rows.add( gg );	
			} else {
				LayoutComponent gg = ComponentFactory.componentFactory.createChild( new ComponentDescriptor( 0, 96 ), scratchPad );   	
				((ChartListener)gg).setSource( item );
					
				gg.attachTo( (LayoutComponent) null ); 
				gg.dirty = lock;
				gg.setString(2, textValues[22] );
				gg.setString(1, textValues[21] );
				gg.setString(3, textValues[23] );
				gg.setString(4, textValues[24] );
				gg.setString(5, textValues[25] );
				if(preLocked) gg.dirty=preLocked;
				gg.active = active;
				rows.add( gg );
				graphs.add( gg );
			}    					
		} else {
	        LayoutComponent cell = ComponentFactory.componentFactory.createChild( new ComponentDescriptor( 0, 0 ), scratchPad );       
			cell.attachTo( (LayoutComponent) null );
			cell.setString(0, imageRef.translate("sStringNonGraphable") );
			cell.setNumber(2, 0d);
			
			cell.dirty = lock;
			if(preLocked) cell.dirty=preLocked;
			cell.active = active;
				
			rows.add( cell );    	  	    	
		}
	}
	
	protected boolean canLoad() {
		return true;
	}

	@Override
	protected int buildRows()
	{
		if( layoutInfo2 == null ) return 1;
		
		pidSource = (ModuleRegistry) layoutInfo2.store.getState(1);

		
		if( !canLoad() ) return 1;

		if( mainTable.getSwingComponent() != null ) 
			((ScrollContainer)mainTable.getSwingComponent()).getVerticalScrollBar().setValue( 0 );

		if( pidSource != null ) {

			getAllRowGroups().clear();
			
			graphs.clear();
			SpWatchDataStore colorRules = (SpWatchDataStore) layoutInfo2.store.getState(4);

			displayItems = getSortedItems();
			if( displayItems.size() == 0 ) { 
								
				return 0;
			}
			getAllRowGroups().clear();
			for( int i = 0; i < displayItems.size(); i++) {
				ConversionItem item = displayItems.get( i );		
				
				if( !ComponentFactory.touchMode && i < 2 ) {
					// enable the first two items by default
					item.selected = true;
				}

				boolean lock = (item.selected);
				boolean active = false;
				if( colorRules != null )
					active = colorRules.findEntry( 0, item.pidName, item.shortName, item.getReadUnit() ) != null;

				if(active) lock = active;
				
				ArrayList<LayoutComponent> rows = new ArrayList<LayoutComponent>();

				addItemRows( rows, item, lock, active );
				getAllRowGroups().add( rows );
			}
			headerLabels.clear();
			return 0;
		}
		if( ComponentFactory.touchMode ) 
			Logger.log( "JSDataDisplayGraphs: " + state.name + "; Layout: " + state.structure.name, "Missing Init Data" );    	

		return 1;    
	}    	

	public void autoScaleGraphs()
	{
		for( int i = 0; i < graphs.size(); i++) {
			((ChartListener)graphs.get( i )).autoScale();
		}
	}
	public void updateGraphs() 
	{
		for( int i = 0; i < graphs.size(); i++) {
			((ChartListener)graphs.get( i )).updateSymbols();
		}    	
	}

	public void refreshLayout()
	{
		toggleRowGroup( true );
		LayoutComponent table = lockedSide ? mainTable : lockTable;
		((ComponentGroup)table).scrollToRow( ((ComponentGroup)table).getSelectedRow() );	
	}

	@Override
	public void onLayoutChange() {

		super.onLayoutChange();

		LayoutComponent table = lockedSide ? mainTable : lockTable;
		
		((ComponentGroup)table).scrollToRow( ((ComponentGroup)table).getSelectedRow() );    	
	}    	    
}
