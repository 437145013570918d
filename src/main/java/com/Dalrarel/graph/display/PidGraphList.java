package com.Dalrarel.graph.display;

import com.Dalrarel.display.ChartGraph;
import com.Dalrarel.display.PidPanel;
import com.Dalrarel.ui.container.LayoutPanel;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ChartListener;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.ScratchPad;
import com.steema.teechart.Zoom;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public class PidGraphList extends LayoutComponent implements ListContainer
{
   public static final int PID_WIDTH =		0;		// PID display width
   public static final int ROW_HEIGHT =	1;		// Row height
   public static final int BUILTIN_WIDTH =	2;		// Builtin width
   public static final int BUILTIN_HEIGHT =	3;		// Builtin height

   public static final double[] DEFAULT_VALUES = { 225, 200, 30, 75 };

   public static final int NUMBER_TEXT =		0;		// Number string
   public static final int UNIT_TEXT =	1;		// Unit string
   public static final int DATA_TYPE_TEXT =		2;		// Data type string
   public static final int BYTE_TEXT =			3;		// Byte string
   public static final int DISPLAY_LIST_TEXT =				4;		// Display list string

   public static final int[] TEXT_VALUE_FLAGS = { 1, 1, 0, 0, 0 };

   public static final String[] DEFAULT_TEXT_VALUES = { null, null, "Not Specified", "Not Specified", null };

   public static final int SORT_BYPCM =			0;
   public static final int SORT_APPNAMES =			1;
   public static final int SORT_BYPIDNAMES =	2;
   public static final int SORT_DONTSORT =		3;

   ScrollContainer scroller;
   LayoutComponent host;

   public static final int DEFAULT_VIEW_MODE = 0;
   public static final int DEFAULT_DISPLAY_MODE = 1;

   ModuleRegistry vehicle =      null;
   ArrayList<ConversionItem> shownPids = new ArrayList<ConversionItem>();
   ArrayList<LayoutComponent> graphs = new ArrayList<LayoutComponent>();
   ArrayList<LayoutComponent[]> rows = new ArrayList<LayoutComponent[]>();           // [0]= PID display view, [1]= Graph, [2]= Row panel

   public int sortMode = -1;                     // Sort mode of the PID rows

   public int selectedRow = -1;

	public boolean refreshEnabled = true;

   boolean built = false;
   boolean rebuilding = false;
   boolean reserved = false;
   boolean filterSelected = false;

   int maxCount = 0;
   
   public PidGraphList() {}
   
   public PidGraphList( ComponentDescriptor cd, ScratchPad pad )
   {
      super( cd, pad );

      defaultValues = DEFAULT_VALUES;
      defaultTextValues = DEFAULT_TEXT_VALUES;
      intValues = TEXT_VALUE_FLAGS;
   }
   
   @Override
   public LayoutComponent createChild( ComponentDescriptor cd, ScratchPad pad )
   {
      return new PidGraphList( cd, pad );
   }
   
   @Override
   protected void onLoad()
   {
      state.id =  97;
      
      values[ ROW_HEIGHT ] = GlobalSettings.getLayoutValue( 38 );
      
      host = ComponentFactory.componentFactory.createChild( new ComponentDescriptor( 0, 1 ), scratchPad );
      host.state.layoutType = 3;
      host.state.name = state.name + "_MainPanel";
      host.attachTo( this );
      host.setNumber( 0, 5 );
      host.setNumber( 1, 1 );

      if ( host.getSwingComponent() != null )
      host.getSwingComponent().setPreferredSize(new Dimension(1000, 2000 ));
      
      scroller = new ScrollContainer( scratchPad, host.getSwingComponent() );

      if ( host.getSwingComponent() != null )
         addMouseListeners( scroller );

      scroller.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
      scroller.getVerticalScrollBar().setUnitIncrement( 20 );

      scroller.getViewport().addComponentListener( new ResizeListener2( this ));
   }

   @Override
   public void setString( int i, String cp )
   {
      textValues[i] = cp;

      if ( i == 0 )
      {
         for ( int t = 0; t < rows.size(); t++ )
         {
            if ( rows.get(t)[0] != null )
               ((PidPanel)rows.get(t)[0]).setString( 3, textValues[0] );
         }
      }
      else if ( i == 1 )
      {
         for ( int t = 0; t < rows.size(); t++ )
         {
            if ( rows.get(t)[0] != null )
               ((PidPanel)rows.get(t)[0]).setString( 4, textValues[1] );
         }
      }
      else if ( i == 2 )
      {
         for ( int t = 0; t < rows.size(); t++ )
         {
            if ( rows.get(t)[0] != null )
               ((PidPanel)rows.get(t)[0]).setString( 0, textValues[2] );
         }
      }
      else if ( i == 3 )
      {
         for ( int t = 0; t < rows.size(); t++ )
         {
            if ( rows.get(t)[0] != null )
               ((PidPanel)rows.get(t)[0]).setString( 1, textValues[3] );
         }
      }
   }

   @Override
   public void setNumber( int i, double d )
   {
      values[i] = d;
   }

   protected ArrayList<ConversionItem> getSortedPids()
   {
      ArrayList<ConversionItem> items = new ArrayList<ConversionItem>();

      if ( vehicle == null )
         return items;

      String[] sl = null;

      // The display list holds PID names separated by \u0001
      if ( textValues[DISPLAY_LIST_TEXT] != null )
         sl = textValues[DISPLAY_LIST_TEXT].split( "\u0001" );

      if ( sl != null && sl.length > 0 )
      {
         for ( int t = 0; t < sl.length; t++ )
         {
            ConversionItem ci = vehicle.lookupModule( sl[t], null );

            // Flag 2 hides the item
            if ( ci != null && (ci.flags & 2) == 0 )
               items.add( ci );
         }
      }
      else
      {
         for ( int t = 0; vehicle.getDataList() != null && t < vehicle.getDataList().objects.size(); t++ )
         {
            final ConversionItem ci = vehicle.getDataList().objects.get(t);

            if ( (ci.flags & 2) > 0 )
               continue;

            items.add( ci );
         }
      }

      if ( sortMode == SORT_DONTSORT )
      {
         return items;
      }

      ArrayList<ConversionItem> tempList = new ArrayList<ConversionItem>();
      
      tempList.clear();

      for ( int t = 0; t < items.size(); t++ )
      {
         final ConversionItem ci = items.get(t);
         String pcmName = "";
         
         if ( sortMode == SORT_BYPCM )
            pcmName = ci.shortName;
         else if ( sortMode == SORT_APPNAMES )
            pcmName = ci.shortName;
         else if ( sortMode == SORT_BYPIDNAMES )
            pcmName = ci.getReadText();
         
         boolean found = false;

         for ( int a = 0; a < tempList.size(); a++ )
         {
            final ConversionItem ci2 = tempList.get(a);
            String pcmName2 = "";
            
            if ( sortMode == SORT_BYPCM )
               pcmName2 = ci2.shortName;
            else if ( sortMode == SORT_APPNAMES )
               pcmName2 = ci2.shortName;
            else if ( sortMode == SORT_BYPIDNAMES )
               pcmName2 = ci2.getReadText();

            if ( pcmName.compareToIgnoreCase( pcmName2 ) <= 0 )
            {
               tempList.add( a, ci );

               found = true;
               break;
            }
         }

         if ( found == false )
            tempList.add( ci );
      }

      return tempList;
   }

   boolean needsRebuild()
   {
      if ( built == false )
         return true;

      SpWatchDataStore sds = null;

      if ( layoutInfo2 != null )
         sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

      ArrayList<ConversionItem> items = getSortedPids();

      for( int t = 0; t < items.size(); t++ )
      {
         boolean found = false;

            found = items.get(t).selected;

         if ( sds != null )
         {
            found |= sds.findEntry( 0, items.get(t).pidName, items.get(t).shortName, items.get(t).getReadUnit() ) != null;
         }

         if ( filterSelected == true && found == false )
         {
            items.remove(t);
            t--;
         }
      }

      if ( items.size() != shownPids.size() )
         return true;

      for( int t = 0; t < items.size(); t++ )
      {
         if ( items.get(t).pidName.compareTo( shownPids.get(t).pidName ) != 0 )
            return true;
      }

      return false;
   }

   @Override
   public void onActivate()
   {
      vehicle = null;

      super.onActivate();
   }

   @Override
   public int getKind()
   {
      if ( refreshEnabled == false )
         return 0;

      if ( layoutInfo2 == null )
         return 1;

      vehicle = (ModuleRegistry)layoutInfo2.store.getState( 1 );

      if (  vehicle != null && needsRebuild() == true )
      {
         built = true;

         SpWatchDataStore sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

         ArrayList<ConversionItem> items = getSortedPids();

         if ( items.size() == 0 )
            return 0;

         int t = 0;
         maxCount = 0;
         shownPids.clear();

         for ( t = 0; t < items.size(); t++ )
         {
            boolean found = false;

            found = items.get(t).selected;

            if ( sds != null )
            {
               found |= sds.findEntry( 0, items.get(t).pidName, items.get(t).shortName, items.get(t).getReadUnit() ) != null;
            }

            if ( filterSelected == true && found == true )
               shownPids.add( items.get(t));
            else if ( filterSelected == false )
               shownPids.add( items.get(t));
         }

         rebuildGraphs();

         return 0;
      }
      else
      {
         int t = 0;
         boolean found = false;

         for ( int z = 0; z < graphs.size(); z++ )
         {
            if (graphs.get(z) != null )
            {
               t = ((ChartListener)graphs.get(z)).measureLabelWidth();
               
               if ( t > maxCount )
               {
                  found = true;
                  maxCount = t;
               }
            }
         }
         
         if ( found == true )
         {
            for ( int z = 0; z < graphs.size(); z++ )
            {
               if ( graphs.get(z) != null )
               {
                  ((ChartListener)graphs.get(z)).setLabelWidth( maxCount );
               }
            }
         }
      }

      return 1;
   }

   @Override
   public void onRebuild()
   {
      if ( layoutInfo2 == null )
         return;

      vehicle = (ModuleRegistry)layoutInfo2.store.getState( 1 );

      if ( vehicle != null )
      {
         SpWatchDataStore sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

         ArrayList<ConversionItem> items = getSortedPids();

         if ( items.size() == 0 )
            return;

         int t = 0;
         maxCount = 0;
         shownPids.clear();

         for ( t = 0; t < items.size(); t++ )
         {
            boolean found = false;
            boolean found2 = false;

            if ( sds != null )
            {
               found2 = sds.findEntry( 0, items.get(t).pidName, items.get(t).shortName, items.get(t).getReadUnit() ) != null;
            }

            found = items.get(t).selected == true || found2 == true;

            if ( filterSelected == true && found == true )
               shownPids.add( items.get(t));
            else if ( filterSelected == false )
               shownPids.add( items.get(t));
         }

         rebuildGraphs();
      }
      else
      {
         int t = 0;
         boolean found = false;

         for ( int z = 0; z < graphs.size(); z++ )
         {
            if (graphs.get(z) != null )
            {
               t = ((ChartListener)graphs.get(z)).measureLabelWidth();

               if ( t > maxCount )
               {
                  found = true;
                  maxCount = t;
               }
            }
         }

         if ( found == true )
         {
            for ( int z = 0; z < graphs.size(); z++ )
            {
               if ( graphs.get(z) != null )
               {
                  ((ChartListener)graphs.get(z)).setLabelWidth( maxCount );
               }
            }
         }
      }
   }

   @Override
   public void setLocked( boolean p )
   {
      filterSelected = p;

      if ( layoutInfo2 == null )
         return;

      vehicle = (ModuleRegistry)layoutInfo2.store.getState( 1 );

      if ( vehicle != null )
      {
         SpWatchDataStore sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

         ArrayList<ConversionItem> items = getSortedPids();

         if ( items.size() == 0 )
            return;

         int t = 0;
         maxCount = 0;
         shownPids.clear();

         for ( t = 0; t < items.size(); t++ )
         {
            boolean found = false;
            boolean found2 = false;

            if ( sds != null )
            {
               found2 = sds.findEntry( 0, items.get(t).pidName, items.get(t).shortName, items.get(t).getReadUnit() ) != null;
            }

            found = items.get(t).selected || found2;

            if ( filterSelected == true && found == true )
               shownPids.add( items.get(t));
            else if ( filterSelected == false )
               shownPids.add( items.get(t));
         }

         rebuildGraphs();
      }
   }

   @Override
   public void onLayoutChange()
   {
      built = false;

      if ( selectedRow != -1 && selectedRow < rows.size() )
      {
         LayoutPanel lp = (LayoutPanel)rows.get(selectedRow)[2];
         host.getSwingComponent().scrollRectToVisible( lp.getSwingComponent().getBounds());
      }

      scroller.repaint();
   }

   @Override
   public void resizeRows( int tempI )
   {
      double dif = tempI - values[PID_WIDTH];

      dif = (dif/(double)2)*(double)2;

      for ( int z = 0; z < rows.size(); z++ )
      {
         rows.get(z)[2].getSwingComponent().setPreferredSize( new Dimension( tempI, (int)values[ROW_HEIGHT]));
         rows.get(z)[2].getSwingComponent().setSize( new Dimension( tempI, (int)values[ROW_HEIGHT]));

         rows.get(z)[1].getSwingComponent().setPreferredSize( new Dimension( (int)dif, (int)values[ROW_HEIGHT]));
         rows.get(z)[1].getSwingComponent().setSize( new Dimension( (int)dif, (int)values[ROW_HEIGHT]));
      }
   }
   
   @Override
   public void selectRow( int r )
   {
      selectedRow = r;

      for ( int t = 0; t < rows.size(); t++ )
      {
         if ( t == selectedRow )
         {
            ((PidPanel)rows.get(t)[0]).setNumber( 0, 3.0 );

            // 96 is the graph panel type
            if ( rows.get(t)[1].state.id == 96 )
               ((ChartListener)rows.get(t)[1]).getSelectionCount( true );
            else
               rows.get(t)[1].setNumber( 2, 3.0 );
         }
         else
         {
            ((PidPanel)rows.get(t)[0]).setNumber( 0, 2.0 );

            if ( rows.get(t)[1].state.id == 96 )
               ((ChartListener)rows.get(t)[1]).getSelectionCount( false );
            else
               rows.get(t)[1].setNumber( 2, 0.0 );
         }
      }
   }

   @Override
   public void moveRowUp()
   {
      if ( selectedRow == -1 )
         return;

      if ( selectedRow == 0 || selectedRow >= rows.size() )
         return;

      LayoutComponent c = rows.get(selectedRow-1)[2];

      double oldX = c.state.x;
      double oldY = c.state.y;
      double oldWidth = c.state.width;
      double oldHeight = c.state.height;

      LayoutComponent cc = rows.get(selectedRow)[2];

      c.state.x = cc.state.x;
      c.state.y = cc.state.y;
      c.state.setHeight( cc.state.height );
      c.state.setWidth( cc.state.width );
      c.getSwingComponent().setBounds((int)c.state.x, (int)c.state.y, (int)c.state.width, (int)c.state.height );
      c.getSwingComponent().setPreferredSize( new Dimension( (int)c.state.width, (int)c.state.height ));
      c.getSwingComponent().setSize( new Dimension( (int)c.state.width, (int)c.state.height ));

      cc.state.x = oldX;
      cc.state.y = oldY;
      cc.state.setHeight( oldHeight );
      cc.state.setWidth( oldWidth );
      cc.getSwingComponent().setBounds((int)cc.state.x, (int)cc.state.y, (int)cc.state.width, (int)cc.state.height );
      cc.getSwingComponent().setPreferredSize( new Dimension( (int)cc.state.width, (int)cc.state.height ));
      cc.getSwingComponent().setSize( new Dimension( (int)cc.state.width, (int)cc.state.height ));

      ((PidPanel)rows.get(selectedRow-1)[0]).itemIndex++;

		if ( rows.get(selectedRow-1)[1].state.id != 0 )
      	((ChartListener)rows.get(selectedRow-1)[1]).setPanelIndex( selectedRow );

      ((PidPanel)rows.get(selectedRow)[0]).itemIndex--;

		if ( rows.get(selectedRow)[1].state.id != 0 )
      	((ChartListener)rows.get(selectedRow)[1]).setPanelIndex( selectedRow-1 );

      LayoutComponent[] p = new LayoutComponent[3];
      
      for( int t = 0; t < 3; t++ )
      {
         p[t] = rows.get(selectedRow-1)[t];
         rows.get(selectedRow-1)[t] = rows.get(selectedRow)[t];
         rows.get(selectedRow)[t] = p[t];
      }

      Collections.swap( graphs, selectedRow-1, selectedRow );
      Collections.swap( shownPids, selectedRow-1, selectedRow );

      selectedRow--;
      
  	   dispatchState( 1 );
   }

   @Override
   public void moveRowDown()
   {
      if ( selectedRow == -1 )
         return;

      if ( selectedRow >= rows.size()-1 )
         return;

	   LayoutComponent c = rows.get(selectedRow)[2];

	   double oldX = c.state.x;
      double oldY = c.state.y;
      double oldWidth = c.state.width;
	   double oldHeight = c.state.height;

      LayoutComponent cc = rows.get(selectedRow+1)[2];

      c.state.x = cc.state.x;
      c.state.y = cc.state.y;
      c.state.setHeight( cc.state.height );
      c.state.setWidth( cc.state.width );
      c.getSwingComponent().setBounds((int)c.state.x, (int)c.state.y, (int)c.state.width, (int)c.state.height );
      c.getSwingComponent().setPreferredSize( new Dimension( (int)c.state.width, (int)c.state.height ));
      c.getSwingComponent().setSize( new Dimension( (int)c.state.width, (int)c.state.height ));

      cc.state.x = oldX;
      cc.state.y = oldY;
      cc.state.setHeight( oldHeight );
      cc.state.setWidth( oldWidth );
      cc.getSwingComponent().setBounds((int)cc.state.x, (int)cc.state.y, (int)cc.state.width, (int)cc.state.height );
      cc.getSwingComponent().setPreferredSize( new Dimension( (int)cc.state.width, (int)cc.state.height ));
      cc.getSwingComponent().setSize( new Dimension( (int)cc.state.width, (int)cc.state.height ));
      
      ((PidPanel)rows.get(selectedRow)[0]).itemIndex++;

      if ( rows.get(selectedRow)[1].state.id != 0 )
      	((ChartListener)rows.get(selectedRow)[1]).setPanelIndex( selectedRow+1 );
      
      ((PidPanel)rows.get(selectedRow+1)[0]).itemIndex--;

		if ( rows.get(selectedRow+1)[1].state.id != 0 )
      	((ChartListener)rows.get(selectedRow+1)[1]).setPanelIndex( selectedRow );
      
      LayoutComponent[] p = new LayoutComponent[3];

      for( int t = 0; t < 3; t++ )
		{
         p[t] = rows.get(selectedRow)[t];
         rows.get(selectedRow)[t] = rows.get(selectedRow+1)[t];
         rows.get(selectedRow+1)[t] = p[t];
		}

      Collections.swap( graphs, selectedRow, selectedRow+1 );
      Collections.swap( shownPids, selectedRow, selectedRow+1 );

      selectedRow++;
      
      dispatchState( 1 );
   }

   public void setRange( double x, double y )
   {
   }
   
   public void clearRange()
   {
   }
   
   public void setZoom( Zoom c )
   {
   }

   @Override
   public void setScaleVisible( int type, boolean value )
   {
      if ( type == 0 )
      {
         for ( int t = 0; t < graphs.size(); t++ )
         {
            if ( graphs.get(t) != null )
               ((ChartListener)graphs.get(t)).zoomX( value );
         }
      }
      else
      {
         if ( selectedRow == -1 )
            return;

         if ( selectedRow >= graphs.size() )
            return;

         if ( graphs.get(selectedRow) == null )
            return;

         ((ChartListener)graphs.get(selectedRow)).panY( value );
      }
   }

   @Override
   public void reset()
   {
      for ( int t = 0; t < graphs.size(); t++ )
      {
         if ( graphs.get(t) != null )
            ((ChartListener)graphs.get(t)).autoScale();
      }
   }

   @Override
   public void setLockVisible( boolean val )
   {
      if ( selectedRow == -1 )
         return;

      if ( selectedRow >= graphs.size() )
         return;

      if ( graphs.get(selectedRow) == null )
         return;

      ((ChartListener)graphs.get(selectedRow)).panX( val );
   }

   @Override
   public void refresh()
   {
      for ( int t = 0; t < graphs.size(); t++ )
      {
         if ( graphs.get(t) != null )
            ((ChartListener)graphs.get(t)).toggleGrid();
      }
   }

   @Override
   public void onPreLayout()
   {
      for( int t = 0; t < rows.size(); t++ )
      {
         rows.get(t)[0].onPreLayout();
      }
   }

   public int countSelected()
   {
      int t = 0;

      for ( int h = 0; h < shownPids.size(); h++ )
      {
         if ( shownPids.get(h).selected == true )
            t++;
      }

      return t;
   }

   @Override
   public void toggleSelected()
   {
      if ( selectedRow == -1 )
         return;

      if ( selectedRow >= graphs.size() )
         return;

      if ( graphs.get(selectedRow) == null )
         return;

      boolean found = false;

      if ( layoutInfo2 != null )
      {
         SpWatchDataStore sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

         if ( sds != null )
            found = sds.findEntry( 0, shownPids.get(selectedRow).pidName, shownPids.get(selectedRow).shortName, shownPids.get(selectedRow).getReadUnit() ) != null;
      }

      if ( found == true )
         return;

      // At most six PIDs can be selected
      if ( shownPids.get(selectedRow).selected == false && countSelected() >= 6 )
         return;

      shownPids.get(selectedRow).selected = !shownPids.get(selectedRow).selected;

      refreshEnabled = false;
      state.structure.setPanelMode( 2 );
      scroller.repaint();
      refreshEnabled = true;
   }

   final void rebuildGraphs()
   {
      if ( rebuilding == true )
         return;

      rebuilding = true;

      graphs.clear();
      rows.clear();

      host.clearChildren();

      host.state.setHeight( values[ROW_HEIGHT]*shownPids.size());
      host.getSwingComponent().setPreferredSize(new Dimension(200, (int)values[ROW_HEIGHT]*shownPids.size()));

      SpWatchDataStore sds = null;

      if ( layoutInfo2 != null )
         sds = (SpWatchDataStore)layoutInfo2.store.getState( 4 );

      double sx = host.getSwingComponent().getWidth();

      if ( scroller.getVerticalScrollBar().isVisible() == false )
         sx -= (double)scroller.getScrollBarSize();

      int z = 0;
      
      for ( z = 0; z < shownPids.size(); z++ )
      {
         final ConversionItem c = shownPids.get(z);

         LayoutComponent mgp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor( 0, 1 ), scratchPad );
         mgp.state.layoutType = 3;
         mgp.state.x = 0;
         mgp.state.y = values[ROW_HEIGHT]*z;
         mgp.state.setHeight( values[ROW_HEIGHT] );
         mgp.state.setWidth((double)host.getSwingComponent().getWidth());
         mgp.state.name = state.name + "_GraphPanel";
         mgp.attachTo(host);
         mgp.setString( 0, "White" );

         LayoutComponent[] l = new LayoutComponent[3];

         l[2] = mgp;

         PidPanel pdv = new PidPanel( new ComponentDescriptor( 0 ), scratchPad, c );
         pdv.state.x = 0;
         pdv.state.y = 0;
         pdv.state.setHeight( values[ROW_HEIGHT] );
         pdv.state.setWidth(values[PID_WIDTH]);
         pdv.state.name = state.name + "_PIDDisplayView";
         pdv.attachTo(mgp);

         pdv.setString( 3, textValues[0] );
         pdv.setString( 4, textValues[1] );
         pdv.setString( 0, textValues[2] );
         pdv.setString( 1, textValues[3] );

         pdv.setIndex( z );
         pdv.clickListener = this;

         boolean found = false;

         found = c.selected;

         if ( sds != null )
         {
            found |= sds.findEntry( 0, c.pidName, c.shortName, c.getReadUnit() ) != null;
         }

         pdv.setLocked( found );

         l[0] = pdv;

         boolean Graphable = true;

         // Kind 5 with more than six choices cannot be graphed
         if ( c.readSpec.dataType == 5 && c.readSpec.valueTable != null && c.readSpec.valueTable.entries.size() > 6 )
            Graphable = false;
			
         LayoutComponent g = ComponentFactory.componentFactory.createChild(new ComponentDescriptor( 0, 96 ), scratchPad );

         ((ChartListener)g).setSource( c );
         g.state.flags = 0;

         if (c.nonGraphable>0 || Graphable == false )
            g.state.flags = 1;

         g.state.x = values[PID_WIDTH];
         g.state.y = 0;
         g.state.setHeight( values[ROW_HEIGHT] );
         g.state.setWidth(sx - values[PID_WIDTH]);
         g.state.name = state.name + "_GraphDisplay";
         g.attachTo(mgp);

         boolean found2 = c.selected;

         if ( sds != null )
         {
            found2 |= sds.findEntry( 0, c.pidName, c.shortName, c.getReadUnit() ) != null;
         }

         g.dirty = found2;
         g.dispatchState( 1 );
         g.cachedData = this;
         
         ((ChartListener)g).setPanelIndex(z);

         graphs.add( g );

         l[1] = g;
         rows.add( l );
      }

      if ( selectedRow > -1 && selectedRow < graphs.size())
         selectRow( selectedRow );

      rebuilding = false;
   }
    
   @Override
   public void setPaused( boolean flag )
   {
      if ( flag == false )
      {
         for ( int t = 0; t < graphs.size(); t++ )
         {
            if ( graphs.get(t) != null )
               ((ChartListener)graphs.get(t)).updateSymbols();
         }
      }
      else
      {
         if ( selectedRow == -1 )
            return;

         if ( selectedRow >= graphs.size() )
            return;

         if ( graphs.get(selectedRow) == null )
				return;

         ((ChartListener)graphs.get(selectedRow)).updateSymbols();
      }
   }

   @Override
   public JComponent getSwingComponent()
   {
      return scroller;
   }
   
   @Override
   public void setSortMode( int sort )
   {
      this.sortMode = sort;
      
      onRebuild();
   }
   
   @Override
   public boolean isItemVisible( int kind )
   {
      return true;
   }

   @Override
   public void markStale()
	{
   }
   
}
