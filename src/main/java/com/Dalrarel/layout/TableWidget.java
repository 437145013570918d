package com.Dalrarel.layout;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;
import javafx.scene.control.skin.TableColumnHeader;
import com.sun.javafx.scene.control.VirtualScrollBar;

import java.util.ArrayList;
import java.util.Collections;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.Pane;

public class TableWidget extends LayoutComponent implements ComponentGroup
{
	//========== MODE CONSTANTS ==========
	public static final int MODE_NONE   = 0;
	public static final int MODE_ROW    = 1;
	public static final int MODE_CELL   = 2;
	public static final int MODE_GROUP  = 3;
	public static final int MODE_TREE   = 4;
	public static final int MODE_FILTER = 5;
	public static final int MODE_SORT   = 6;
	public static final int MODE_EDIT   = 7;

	//========== DEFAULT METRICS ==========
	public static final double[] DEFAULT_METRICS = {
		1,		// [0] Initial column count
		0,		// [1] Row height (0 = use global default)
		0,		// [2] Initial selected row
		0,		// [3]
		0,		// [4]
		0,		// [5]
		1,		// [6]
		100		// [7] Cell font size (%) of default
	};

	//========== PROPERTY INDEXES ==========
	public static final int PROP_PREF_WIDTHS       = 0;
	public static final int PROP_MIN_WIDTHS        = 1;
	public static final int PROP_MAX_WIDTHS        = 2;
	public static final int PROP_TITLES            = 3;
	public static final int PROP_FIXED_WIDTHS      = 4;
	public static final int PROP_HEADER_LABELS     = 5;
	public static final int PROP_ROW_LABELS        = 6;
	public static final int PROP_RESERVED_7        = 7;
	public static final int PROP_ROW_TOOLTIPS      = 8;
	public static final int PROP_RESERVED_9        = 9;
	public static final int PROP_RESERVED_10       = 10;
	public static final int PROP_COLUMN_ALIGNS     = 11;
	public static final int PROP_COLUMN_OPTIONS    = 12;

	public static final String[] DEFAULT_TEXT_VALUES = {
		null,							// [0] Preferred column widths
		null,							// [1] Minimum column widths
		null,							// [2] Maximum column widths
		null,							// [3] Column titles
		null,							// [4] Row heights
		null,							// [5] Header labels
		"Not Specified",				// [6]
		"Not Specified",				// [7]
		"Not Specified",				// [8]
		"Not Specified",				// [9]
		"Not Specified",				// [10]
		null,							// [11] Per-column values
		null							// [12] Per-column values
	};

	public static final int[] DEFAULT_INT_VALUES = {
		0,
		0,
		0,
		1,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0,
		0
	};

	public static final int FLAG_DISABLE_HEADER = (1 << 0);		// hides the column header
	public static final int FLAG_VALUE_SET      = (1 << 1);
	public static final int FLAG_4              = (1 << 2);
	public static final int FLAG_8              = (1 << 3);
	public static final int FLAG_16             = (1 << 4);		// skips stored column widths
	public static final String[] DEFAULT_LABELS = { "Disable Header" };

	public static final int STATE_OFF            = 0;
	public static final int STATE_ON             = 1;

	//========== WIDTH/HEADER DATA (populated via setString) ==========
	private int[] prefWidths = null;		// [PROP_PREF_WIDTHS]
	private int[] minWidths = null;			// [PROP_MIN_WIDTHS]
	private int[] maxWidths = null;			// [PROP_MAX_WIDTHS]
	private int[] rowHeights = null;		// [PROP_FIXED_WIDTHS] per-row heights
	private int rowHeight = 0;
	public String[] headers = null;			// [PROP_HEADER_LABELS]

	//========== SELECTION STATE ==========
	private String savedAllRowsText = null;
	private String selectedRowText = null;
	private String pendingRowText = null;
	private int pendingRowIndex = -1;
	private int sortColumn = 0;

	private boolean widthsApplied = false;
	private Cursor savedCursor = null;
	private double dragStartX = 0.0;

	boolean restoreTextPending;
	boolean restoreIndexPending;

	private KeyEventQueue selectionHandle = null;

	protected ComponentEvent2 normalClick = new ComponentEvent2(1);
	protected ComponentEvent2 singleClick = new ComponentEvent2(2);
	protected ComponentEvent2 doubleClick = new ComponentEvent2(16);

	//========== JAVAFX STATE ==========
	private ObservableList<TableRow> rows = FXCollections.observableArrayList();
	private TableRow currentGroup = null;
	protected TableView<TableRow> table = new TableView<>();
	ArrayList<TableColumn<TableRow, LayoutComponent>> columns = new ArrayList<>();

	//========== CACHED EVENT DATA ==========
	private int[] columnAligns = null;		// [PROP_COLUMN_ALIGNS]
	private int[] columnOptions = null;		// [PROP_COLUMN_OPTIONS]

	private boolean showHeader = true;
	private boolean lockTable = false;
	private int cachedScrollBarHeight = 0;
	private boolean widthsReady = false;
	private boolean columnsReady = false;

	public static boolean globalFlag = false;


	public TableWidget()
	{}

	public TableWidget( ComponentDescriptor descriptor, ScratchPad projectContext )
	{
		super(descriptor, projectContext);

		//define default attributes
		this.defaultValues = DEFAULT_METRICS;
		this.defaultTextValues = DEFAULT_TEXT_VALUES;
		this.intValues = DEFAULT_INT_VALUES;
	}

	@Override
	public OptionMenu buildProperties( ScratchPad projectContext, int pickIndex )
	{
		return null;
	}

	public void setActiveColumn( int restoreMode )
	{
		table.getSortOrder().addListener( new NoopListChangeListener(this) );

		//install general mouse control for selecting rows
		table.addEventFilter( MouseEvent.MOUSE_PRESSED, new MouseButtonHandler(this, restoreMode) );

		if (restoreMode == 0)
			restoreTextPending = true;
		if (restoreMode == 1)
			restoreIndexPending = true;
	}

	private void rebuildColumns( int colCount )
	{
		if (colCount == table.getColumns().size())
			return;

		//reset the source columns
		table.getColumns().clear();
		columns.clear();

		//also refresh column headers
		String[] a_labels = null;
		if (getString(PROP_TITLES) != null)
			a_labels = getString(PROP_TITLES).split("\u0001");

		//build a column for each slot
		for (int slot = 0; slot < colCount; slot++)
		{
			TableColumn<TableRow, LayoutComponent> column = new TableColumn();
			column.setId( String.valueOf(slot) );
			column.setComparator( new CellComparator(this) );
			column.setCellFactory( new CellFactory(this) );
			column.setCellValueFactory( new CellValueFactory(slot) );

			if (a_labels != null && slot < a_labels.length )
				column.setText( a_labels[slot] );

			table.getColumns().add( column );
			columns.add( column );
		}
	}

	@Override
	public void setNumber( int index, double value )
	{
		//store incoming value
		values[index] = value;

		//reconfigure table column count immediately
		if (index == 0)
			rebuildColumns( (int)values[0] );
		else if (index == 4)
		{
			if (value > 0)
			{
				mode |= MODE_ROW;
				state.flags |= FLAG_VALUE_SET;
			}
			else
			{
				if (values[5] == 0)
					mode &= (~MODE_ROW);
				state.flags &= (~FLAG_VALUE_SET);
			}
		}
	}

	public void setColumnTitles( String names[] )
	{
		for (int i = 0; i < table.getColumns().size() && (i < names.length); i++)
		{
			table.getColumns().get(i).setText( names[i] );
		}
	}

	@Override
	public void setString( int propIndex, String value )
	{
		//refresh value
		textValues[propIndex] = value;

		//reconfigure preferred column sizes
		if (propIndex == PROP_PREF_WIDTHS) {
			prefWidths = parseIntValues( value.split("\u0001") );
		}
		//reconfigure minimum column sizes
		else if (propIndex == PROP_MIN_WIDTHS) {
			minWidths = parseIntValues( value.split("\u0001") );
		}
		//reconfigure maximum column sizes
		else if (propIndex == PROP_MAX_WIDTHS) {
			maxWidths = parseIntValues( value.split("\u0001") );
		}
		//reconfigure column headers
		else if (propIndex == PROP_TITLES) {
			setColumnTitles( value.split("\u0001") );
		}
		//per-row heights
		else if (propIndex == PROP_FIXED_WIDTHS) {
			rowHeights = parseIntValues( value.split("\u0001") );
		}
		//reconfigure header collection
		else if (propIndex == PROP_HEADER_LABELS) {
			this.headers = value.split("\u0001");
		}
		else if (propIndex == PROP_ROW_LABELS)
		{}
		else if (propIndex == PROP_ROW_TOOLTIPS)
		{}
		else if (propIndex == PROP_RESERVED_9)
		{}
		else if (propIndex == PROP_COLUMN_ALIGNS)
		{
			columnAligns = null;

			//parse into a format that can be accessed efficiently
			if (textValues[PROP_COLUMN_ALIGNS] != null) {
				String parts[] = textValues[PROP_COLUMN_ALIGNS].split("\u0001");
				if (parts.length > 0) {
					columnAligns = new int[ parts.length ];
					for (int i = 0; i < parts.length; i++) {
						columnAligns[i] = Integer.parseInt( parts[i] );
					}
				}
			}
		}
		else if (propIndex == PROP_COLUMN_OPTIONS)
		{
			columnOptions = null;

			//parse into a format that can be accessed efficiently
			if (textValues[PROP_COLUMN_OPTIONS] != null) {
				String parts[] = textValues[PROP_COLUMN_OPTIONS].split("\u0001");
				if (parts.length > 0) {
					columnOptions = new int[ parts.length ];
					for (int i = 0; i < parts.length; i++) {
						columnOptions[i] = Integer.parseInt( parts[i] );
					}
				}
			}
		}
	}

	//========== METRIC QUERY METHODS ==========

	@Override
	public int getRowHeight()
	{
		if (table.getItems().size() > 0)
		{
			//determine height from the row of the first cell
			LayoutComponent cell = table.getItems().get(0).children.get(0);

			if (cell.tableCell != null && cell.tableCell.getTableRow() != null)
			{
				rowHeight = (int) cell.tableCell.getTableRow().getHeight();
				if (rowHeight > 0)
					return rowHeight;
			}
		}

		//otherwise use a previously measured height
		if (this.rowHeight > 0)
			return this.rowHeight;

		//fall back to the configured row height
		return this.getRowHeightFor(0);
	}

	@Override
	public int getScrollHeight()
	{
		if (cachedScrollBarHeight > 0)
			return cachedScrollBarHeight;

		//loop over all instantiated scroll bars
		for (Node node : table.lookupAll(".scroll-bar"))
		{
			if ((node instanceof ScrollBar) == false)
				continue;

			//use the visible horizontal one
			VirtualScrollBar bar = (VirtualScrollBar)node;
			if ( bar.getOrientation() == Orientation.HORIZONTAL && bar.isVisible() )
			{
				cachedScrollBarHeight = (int) bar.getHeight();
				return cachedScrollBarHeight;
			}
		}

		//otherwise just indicate a constant
		return 25;
	}

	@Override
	public int getHeaderHeight()
	{
		//no height when the header is disabled
		if ( (this.state.flags & FLAG_DISABLE_HEADER) > 0 )
			return 0;

		for (Node node : table.lookupAll(".column-header"))
		{
			int height = (int) ((TableColumnHeader)node).getHeight();
			if ( height > 0 )
				return height;
		}

		//otherwise use the row height
		return this.getRowHeight();
	}

	@Override
	public void updateHeaderVisibility()
	{
		if ( (this.state.flags & FLAG_DISABLE_HEADER) <= 0 )
			return;

		Pane node = (Pane) table.lookup( "TableHeaderRow" );
		if (node != null)
		{
			if ( node.isVisible() )
			{
				//collapse the header row
				node.setMaxHeight( 0 );
				node.setMinHeight( 0 );
				node.setPrefHeight( 0 );
				node.setVisible( false );
				node.setManaged( false );
			}
		}
	}

	private void applyShowHeader( boolean show )
	{
		Pane node = (Pane) table.lookup( "TableHeaderRow" );
		if (node != null)
		{
			node.setVisible( show );
			node.setManaged( show );
		}
	}

	public void sortColumn( int col )
	{
		this.sortByColumn( col, -1 );
	}

	@Override
	public void sortByColumn( int col, int direction )
	{
		if (col >= 0 && col < table.getColumns().size())
		{
			TableColumn column = table.getColumns().get(col);
			table.getSortOrder().setAll( column );
			if (direction <= 0)
				column.setSortType( TableColumn.SortType.ASCENDING );
			else
				column.setSortType( TableColumn.SortType.DESCENDING );
		}
	}

	//========== LIFECYCLE ==========
	@Override
	protected void onLoad()
	{
		if (state != null && state.name != null && state.name.indexOf("LockTable") >= 0) {
			lockTable = true;
		}

		this.rebuildColumns( (int)values[0] );

		//populate the grid with the row list
		table.setItems( rows );
		table.setFocusTraversable( false );
		table.setPlaceholder( new Label() );

		//configure supported touch/mouse event response
		addFxListeners( null );

		//track the selected row
		table.getSelectionModel().getSelectedIndices().addListener( new ListChangeHandler(this) );

		//react to the table being resized
		table.heightProperty().addListener( new WidthChangeListener(this) );
		table.widthProperty().addListener( new HeightChangeListener(this) );

		table.getColumns().addListener( new ColumnsChangeListener(this) );

		table.addEventFilter( MouseEvent.MOUSE_PRESSED, new MouseClickHandler(this) );
	}

	final void bindHeaderTouch()
	{
		//install touch handlers on headers that do not have them yet
		for (Node node : table.lookupAll(".column-header"))
		{
			TableColumnHeader header = (TableColumnHeader)node;
			if ( header.getOnTouchPressed() == null)
			{
				header.setOnTouchPressed( new TouchPressedHandler(this) );
			}
			if ( header.getOnTouchReleased() == null)
			{
				header.setOnTouchReleased( new TouchMovedHandler(this) );
			}
			if ( header.getOnTouchMoved() == null)
			{
				header.setOnTouchMoved( new TouchReleasedHandler(this) );
			}
		}
	}

	//========== RESIZING ==========
	final void fitColumnsToWidth()
	{
		bindHeaderTouch();

		//only distribute the widths once
		if (widthsApplied)
			return;

		if (lockTable)
		{
			if (table.getItems().size() == 0)
				return;
		}

		final double newWidth = table.getWidth();
		if (newWidth == 0)
			return;
		widthsApplied = true;
		columnsReady = false;

		//split the table width evenly across all columns
		for (int column = 0; column < table.getColumns().size(); column++)
		{
			table.getColumns().get(column).setPrefWidth( (newWidth / table.getColumns().size()) - 2 );
		}

		columnsReady = true;
		balanceLastColumn();
	}

	protected void onTouchPressed( TouchEvent event )
	{
		TableColumnHeader header = (TableColumnHeader)event.getSource();

		//only support touch-based resizing near the right-most side of the header
		if (event.getTouchPoint().getX() < (header.getWidth() * 0.8))
			return;

		//begin tracking resize drags
		savedCursor = table.getScene().getCursor();
		table.getScene().setCursor( Cursor.H_RESIZE );
		dragStartX = event.getTouchPoint().getX();
	}

	protected void onTouchMoved( TouchEvent event )
	{
		//no drag in progress
		if (dragStartX == 0)
			return;

		TableColumnHeader header = (TableColumnHeader)event.getSource();

		//resize by the delta since the last point
		table.resizeColumn( (TableColumn) header.getTableColumn(), event.getTouchPoint().getX() - dragStartX );

		//cache current point for next delta
		dragStartX = event.getTouchPoint().getX();
	}

	protected void onTouchReleased( TouchEvent event )
	{
		//end drag tracking
		table.getScene().setCursor( savedCursor != null ? savedCursor : Cursor.DEFAULT );
		savedCursor = null;
		dragStartX = 0;
	}

	//========== JAVAFX HOOKS ==========
	@Override
	public Node getFxNode()
	{
		return table;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad ctx)
	{
		return new TableWidget(desc, ctx);
	}

	@Override
	protected void onZoom( ZoomEvent ze )
	{
		globalSettings.zoom = (int)(globalSettings.zoom * ze.getZoomFactor());
		globalSettings.clampZoom();
		globalSettings.saveZoom();
		componentFactory.resetCurrentLayout();
	}

	//========== ROW/GROUP MANAGEMENT ==========

	@Override
	public void addChild(LayoutComponent component)
	{
		if (component.getFxNode() == null)
			return;

		//derive the child's name from this table
		component.state.name = state.name + "_TableData";

		component.state.attach(this);
		component.setParentForTree(this.parent);

		//start a new row when the current one is full
		if (currentGroup != null && currentGroup.isFull())
		{
			currentGroup = null;
		}

		if (currentGroup == null)
		{
			currentGroup = new TableRow(this);
			rows.add( currentGroup );
		}

		currentGroup.children.add( component );

		for (int s = 0; s < currentGroup.children.size(); s++)
		{
			currentGroup.children.get(s).refreshSelf();
		}

		super.addChild( component );
	}

	public void removeRow( int index )
	{
		if (currentGroup != null)
		{
			if (currentGroup == this.rows.get(index))
			{
				currentGroup = null;
			}
		}
		this.rows.remove(index);
	}

	final void onSelectionChanged()
	{
		normalClick.value = table.getSelectionModel().getSelectedIndex();

		//ignore when nothing is selected
		if (normalClick.value < 0)
			return;

		//forward to event handlers
		if (eventHandler != null)
			eventHandler.onEvent( normalClick );

		this.refreshSelection();
	}

	//========== ITEM ACCESS ==========
	@Override
	public int getRowCount()
	{
		return table.getItems().size();
	}

	@Override
	public LayoutComponent getCell(int row_, int col_)
	{
		if (row_ >= table.getItems().size() || row_ < 0)
			return null;

		TableRow row = table.getItems().get( row_ );

		if (col_ >= row.children.size())
			return null;

		return row.children.get( col_ );
	}

	@Override
	public void clearChildren()
	{
		rows.clear();
		if (currentGroup != null)
		{
			currentGroup.clear();
			currentGroup = null;
		}

		super.clearChildren();
	}

	//========== SIZING/LAYOUT ==========
	public int getRowHeightFor( int index )
	{
		//table may have user-defined height for rows
		if (rowHeights != null)
		{
			if (index < rowHeights.length)
				return rowHeights[index];
		}

		if (values[1] > 0)
			return (int)values[1];

		//otherwise depend on global default parameters
		int height = globalSettings.getLayoutValue( 5 );
		if (height > 0)
			return height;

		return globalSettings.getLayoutDefault( 5 );
	}

	@Override
	public void setRowEnabled(int index, boolean color)
	{
		if (index >= table.getItems().size())
			return;

		TableRow row_ = table.getItems().get(index);
		for (int b = 0; b < row_.children.size(); b++)
		{
			//skip active children
			if (row_.children.get(b).active)
				continue;

			row_.children.get(b).dirty = color;
		}
	}

	//========== COLUMN OPTIONS ==========
	private void applyColumnAligns()
	{
		if (componentFactory.indent == null)
			return;

		for (int index = 0; index < table.getItems().size(); index++)
		{
			TableRow row = table.getItems().get(index);

			for (int i = 0; i < row.children.size(); i++)
			{
				if (columnAligns == null)
					continue;

				//the last value applies to any remaining columns
				int aligns = i < columnAligns.length ? columnAligns[i] : columnAligns[columnAligns.length-1];
				if (aligns == 2)
				{
					LayoutComponent cell = row.children.get(i);
					if (cell != null)
						cell.applyStringConfig(componentFactory.indent, null);
				}
				else if (aligns == 4)
				{
					LayoutComponent cell = row.children.get(i);
					if (cell != null)
						cell.applyStringConfig(null, componentFactory.indent);
				}
			}
		}
	}

	private void applyColumnOptions()
	{
		String names[] = this.textValues[PROP_ROW_LABELS].split( "\u0001" );
		String tips[] = this.textValues[PROP_ROW_TOOLTIPS].split( "\u0001" );

		for (int x = 0; x < table.getItems().size(); x++)
		{
			TableRow row = table.getItems().get(x);

			for (int i = 0; i < row.children.size(); i++)
			{
				LayoutComponent cell = row.children.get(i);
				if (cell == null)
					continue;

				//the last value applies to any remaining columns
				cell.onNamedEvent( i < names.length ? names[i] : names[names.length-1],
								i < tips.length ? tips[i] : tips[tips.length-1] );

				if (this.columnAligns != null)
					cell.onLayoutModeChanged( i < this.columnAligns.length ? this.columnAligns[i] : this.columnAligns[this.columnAligns.length-1] );
				else
					cell.onLayoutModeChanged( 0 );
			}
		}
	}

	//========== COLUMN WIDTH PERSISTENCE ==========
	private String columnWidthKey( int index )
	{
		return "TableColumnWidth_" + state.structure.name + "_" + state.name + "_Col" + String.valueOf( index );
	}

	public void balanceLastColumn()
	{
		if (columnsReady == false)
			return;

		if (table.getColumns().size() < 2)
			return;

		if (table.getWidth() <= 0)
			return;

		double width = 0;
		for (int i = 0; i < table.getColumns().size(); i++)
		{
			width += table.getColumns().get(i).getWidth();
		}
		double delta = 0;

		//mismatch between the table width and the sum of the column widths
		delta = Math.abs( width - table.getWidth() );
		if (delta <= 0)
			return;

		//let the last column absorb the difference
		TableColumn column = table.getColumns().get( table.getColumns().size() - 1 );
		column.setResizable( true );
		width = width < table.getWidth() ? (column.getWidth() + delta - 2) : (column.getWidth() - delta - 2);
		if (width > 0)
			column.setPrefWidth( width );
		column.setResizable( false );
	}

	final void saveColumnWidths()
	{
		this.balanceLastColumn();

		if (widthsReady == false || globalSettings.getSettingValue(4) == 0)
			return;

		if ( (state.flags & FLAG_16) > 0 )
			return;

		//store changed column widths only
		boolean run = false;
		for (int c = 0; c < table.getColumns().size(); c++)
		{
			TableColumn column = table.getColumns().get(c);

			int width_ = (int) column.getWidth();
			if (width_ == 0)
				continue;
			int width = 0;

			String val = appConfig.properties[13].getProperty( this.columnWidthKey(c) );
			if (val != null)
				width = FileUtils.parseInt( val );
			if (width == width_)
				continue;

			appConfig.properties[13].setProperty( this.columnWidthKey(c), String.valueOf( (int)column.getWidth() ) );
			run = true;
		}

		if (run)
		{
			appConfig.saveFile( 13 );
		}
	}

	private void resizeColumnTo( TableColumn column, int width )
	{
		int min = ((int)column.getMinWidth());
		int max = ((int)column.getMaxWidth());
		int tableCurrentWidth = ((int)column.getWidth());
		column.setPrefWidth( width );

		//briefly pin the min or max width to force the table to apply the new width
		if (tableCurrentWidth < width)
		{
			column.setMinWidth( width );
			column.setMinWidth( min );
		}
		else
		{
			column.setMaxWidth( width );
			column.setMaxWidth( max );
		}

		this.balanceLastColumn();
	}

	private void restoreColumnWidths()
	{
		widthsReady = false;
		columnsReady = false;

		boolean mark = false;
		for (int b = 0; b < table.getColumns().size(); b++)
		{
			TableColumn column = table.getColumns().get(b);
			int width = 0;

			if ( (state.flags & FLAG_16) == 0 )
			{
				if (globalSettings.getSettingValue(4) > 0)
				{
					//read the stored width
					String val = appConfig.properties[13].getProperty( this.columnWidthKey(b) );
					if (val != null)
						width = FileUtils.parseInt( val );
				}
				else
				{
					//drop the stored width and split the table width evenly
					appConfig.properties[13].remove( this.columnWidthKey(b) );
					mark = true;

					if (componentFactory.getActiveLayout() == null || !componentFactory.getActiveLayout().keepColumnWidths)
					{
						width = ((int)table.getWidth()) / table.getColumns().size();
						width -= 2;
					}
				}
			}
			if (width > 0)
			{
				this.resizeColumnTo( column, width );
				widthsApplied = true;
			}
			else if (this.prefWidths != null && b < this.prefWidths.length)
			{
				column.setPrefWidth( this.prefWidths[b] );
				widthsApplied = true;
			}
			else
			{
				if (minWidths != null && b < minWidths.length)
					column.setMinWidth( this.minWidths[b] );
				if (maxWidths != null && b < maxWidths.length)
					column.setMaxWidth( this.maxWidths[b] );

				if (prefWidths != null && b < prefWidths.length)
				{
					column.setPrefWidth( this.prefWidths[b] );
				}
			}

			column.widthProperty().addListener( new LayoutChangeListener(this) );
		}

		if (mark)
			appConfig.saveFile( 13 );

		widthsReady = true;
		columnsReady = true;

		Platform.runLater( new RefreshRunnable(this) );
	}

	//========== VISIBILITY/DIRTY STATE ==========
	@Override
	public void refreshRow( int row )
	{
	}

	public void refreshChildren()
	{
		for (int i = 0; i < rows.size(); i++)
		{
			for (int b = 0; b < rows.get(i).children.size(); b++)
			{
				rows.get(i).children.get(b).refreshSelf();
			}
		}
	}

	@Override
	public void refreshAll()
	{
		table.refresh();
	}

	public void focus()
	{
		if (table != null)
		{
			table.requestFocus();
		}
	}

	@Override
	public void onLayoutChange()
	{
		this.getRowHeight();
		this.restoreColumnWidths();
		this.applyColumnOptions();
		this.applyColumnAligns();

		int selected_ = 0;
		this.applyShowHeader( showHeader );

		//restore the previous selection: by row text, then by index, then the configured row
		if (selectedRowText != null && selectedRowText.length() > 0)
		{
			for (int b = 0; b < table.getItems().size(); b++)
			{
				if (rowText(b).compareTo( selectedRowText ) == 0)
				{
					selected_ = b;
					break;
				}
			}
		}
		else if (pendingRowText != null && pendingRowText.length() > 0)
		{
			for (int b = 0; b < table.getItems().size(); b++)
			{
				if (rowText(b).compareTo( pendingRowText ) == 0)
				{
					selected_ = b;
					break;
				}
			}
		}
		else if (pendingRowIndex >= 0)
		{
			selected_ = pendingRowIndex;
		}
		else
		{
			selected_ = (int)values[2];
		}

		table.getSelectionModel().select( selected_ );

		if (this.selectionHandle == null)
		{
			this.selectionHandle = state.structure.history.getSlot( 1 );
			this.selectionHandle.listener = new ActionCallback(this);
		}
		else
			state.structure.history.clearSlotEntry( 1, selectionHandle );
	}

	final void checkLockState()
	{
		if (state.structure.history.pollKey( 1, selectionHandle ) != null && (state.flags & FLAG_8) == 0)
		{
		}
	}

	@Override
	protected void onAwtDown( MouseEvent me )
	{
		//double click
		if (me.getClickCount() == 2 && me.isConsumed()  == false)
		{
			me.consume();

			if (this.eventHandler != null)
				this.eventHandler.onEvent( doubleClick );
		}
		//single click
		else if (this.eventHandler != null)
			this.eventHandler.onEvent( singleClick );
	}

	@Override
	public void onActivate()
	{
		this.savedAllRowsText = null;
		this.pendingRowText = null;
		this.selectedRowText = null;
		this.pendingRowIndex = -1;

		clearChildren();

		if (selectionHandle != null)
		{
			state.structure.history.removeSlot( 1, selectionHandle );
			selectionHandle = null;
		}
	}

	public void setShowHeader( boolean showFlag )
	{
		if (this.showHeader == showFlag)
			return;

		this.showHeader = showFlag;
		this.applyShowHeader( showFlag );
	}

	@Override
	public int getSelectedRow()
	{
		return table.getSelectionModel().getSelectedIndex();
	}

	@Override
	public int getSelectedIndex( int which )
	{
		String fromTable = null;
		if (which == 0)
			fromTable = pendingRowText;
		if (which == 1)
			fromTable = selectedRowText;

		//stop at first row having the same text
		int index_ = 0;
		for (int b=0; b<table.getItems().size() && fromTable != null; b++)
		{
			if (rowText(b).compareTo( fromTable ) == 0)
			{
				index_ = b;
				break;
			}
		}
		return index_;
	}

	@Override
	public LayoutComponent getSelectedCell()
	{
		return getCell( getSelectedRow(), 0 );
	}

	@Override
	public LayoutComponent getSelectedComponent()
	{
		int row = getSelectedRow();
		if (row >= 0 && row < table.getItems().size())
		{
			//first child of the selected row
			TableRow c = table.getItems().get(row);
			if (c.children.size() == 0)
				return null;
			return c.children.get(0);
		}
		return null;
	}

	@Override
	public void setRowFlag( int index, boolean selected )
	{}

	@Override
	public void applyOptions( ComponentEvent2 event )
	{
		for (int index=0; index<table.getItems().size(); index++)
		{
			this.applyOptions( index, event );
		}
	}

	@Override
	public void applyOptions( int index, ComponentEvent2 event )
	{
		if (index >= table.getItems().size())
			return;

		TableRow row_ = table.getItems().get(index);
		for (int b = 0; b < row_.children.size(); b++)
		{
			row_.children.get(b).onOptions( event );
		}
	}

	@Override
	public int computeLayoutSize()
	{
		for (int r=0; r<table.getItems().size(); r++)
		{
			TableRow row = table.getItems().get( r );
			for (int i=0; i<row.children.size(); i++)
			{
				LayoutComponent child = row.children.get(i);
				if (child != null && child.computeLayoutSize() > 0)
					child.refreshSelf();
			}
		}

		//capture the selected row text once it has changed
		if (restoreTextPending && (pendingRowText == null || !pendingRowText.equals( this.rowText(getSelectedRow()) )) )
		{
			this.capturePendingText();
			restoreTextPending = false;
		}
		if (restoreIndexPending && (selectedRowText == null || !selectedRowText.equals( this.rowText(getSelectedRow()) )) )
		{
			this.captureSelection();
			restoreIndexPending = false;
		}
		return 0;
	}

	public void suspend()
	{}

	//========== INTERNAL HELPERS ==========
	private String rowText( int index )
	{
		//merge all of the component text of a row into one string
		String text = "";
		if (index < table.getItems().size() && index >= 0)
		{
			TableRow row = table.getItems().get(index);
			for (int c =0; c<row.children.size(); c++)
			{
				table.getItems().get(index);
				LayoutComponent cell = row.children.get(c);
				if (cell == null)
					continue;
				text += cell.toString();
			}
		}
		return text;
	}

	private String allRowsText( int notUsed )
	{
		//merge the component text of all rows into one string
		String text = "";
		for (int r = 0; r < table.getItems().size(); r++)
		{
			TableRow row = table.getItems().get(r);
			for (int c=0; c<row.children.size(); c++)
			{
				LayoutComponent cell = row.children.get(c);
				if (cell == null)
					continue;
				text += cell.toString();
			}
		}
		return text;
	}

	//========== SAVE/RESTORE ==========
	@Override
	public void dispose()
	{
		this.clearChildren();
		this.cachedData = null;
	}

	@Override
	public void captureSelection()
	{
		this.savedAllRowsText = allRowsText( table.getSelectionModel().getSelectedIndex() );
		this.selectedRowText = rowText( table.getSelectionModel().getSelectedIndex() );
	}

	public void capturePendingText()
	{
		this.pendingRowText = rowText( table.getSelectionModel().getSelectedIndex() );
	}

	@Override
	public void captureSelectedRow()
	{
		pendingRowIndex = table.getSelectionModel().getSelectedIndex();
	}

	@Override
	public int getLayoutIndex( boolean mode )
	{
		int hit = 0;
		for (int i = 0; children != null && i < children.size(); i++)
		{
			int foundcontent = children.get(i).getLayoutIndex( mode );
			if (foundcontent > 0)
				hit = 1;

			if (foundcontent == 0 && !mode)
				return 0;

			if (foundcontent > 0 && mode)
				return 1;
		}

		if (hit != 0)
			return 1;
		return 0;
	}

	@Override
	public void onPreLayout()
	{
		//apply the font size to all labeled cells
		for (Node n : table.lookupAll( ".table-cell" ))
		{
			if ( n instanceof Labeled )
				this.applyCellFontSize( n );
		}
	}

	void applyCellFontSize( Node n )
	{
		int size = (int)(1.0 * globalSettings.getSettingValue(25) * globalSettings.zoom / 100.0 * values[7] / 100.0);
		n.setStyle( "-fx-font-size: " + String.valueOf(size) + "pt" );
	}

	private void refreshSelection()
	{
	}

	@Override
	public void selectRow( int index )
	{
		if (index < 0 || index > table.getItems().size())
			return;

		table.getSelectionModel().select( index );
		this.refreshSelection();
	}

	@Override
	public void setActive( boolean active )
	{
		if (!active)
			table.getSelectionModel().clearSelection();
	}

	@Override
	public void onDetach()
	{
		for (int i = 0; children != null && i < children.size(); i++)
		{
			children.get(i).onDetach();
		}
	}

	@Override
	public void swapRows( int index1, int index2 )
	{
		if (index1 < 0 || index2 < 0 || index1 >= rows.size() || index2 >= rows.size())
			return;

		TableRow tmp = rows.get(index1);
		rows.set( index1, rows.get(index2) );
		rows.set( index2, tmp );

		this.refreshRow( index1 );
		this.refreshRow( index2 );

		table.getSelectionModel().select( index2 );
	}

	public int getItemOffset( int index )
	{
		return 0;
	}

	@Override
	public int getSortColumn()
	{
		return sortColumn;
	}

	public int getDefaultMode()
	{
		return 0;
	}

	@Override
	public void scrollToRow( int index )
	{
		table.scrollTo( index );
	}

	public void resizeColumn( int col, int width )
	{
		resizeColumnTo( table.getColumns().get(col), width );
	}

	public double getColumnWidth( int col )
	{
		return table.getColumns().get(col).getWidth();
	}
}
