/*
 * Holds table rows as lists of objects for a Swing table whose cells are never editable, and sorts
 * those rows in place by one column. Rows are filled either cell by cell with addValue, which
 * starts a new row once the last one has columnCount cells, or whole with addRow, which also
 * resets columnCount to that row's length. setColumnCount must run before any sorting, because it
 * allocates sortOrders, one direction per column, all starting at NONE; clearRows puts them back
 * to NONE. sortByColumn reorders rows through swapRows, which exchanges row contents, so each row
 * list object stays at its index.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.FaultCode;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class SortableTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    public static final int NONE       = -1;
    public static final int ASCENDING  = 0;
    public static final int DESCENDING = 1;

    /**
     * Starts at 1, so calling addValue before setColumnCount puts every value in a row of its own.
     */
    private int                            columnCount = 1;
    private ArrayList<ArrayList<Object>>   rows        = new ArrayList<ArrayList<Object>>();
    private String[]                       columnNames = null;
    /**
     * Null until setColumnCount runs. While it is null, getSortOrder reports -1 and sortByColumn
     * returns 1 without sorting.
     */
    private int[]                          sortOrders  = null;

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Rows that are out of range or too short yield null instead of throwing, and sortByColumn
        // relies on this to skip missing cells.
        if ((rowIndex >= rows.size()) || (rowIndex < 0))
            return null;

        ArrayList list = rows.get(rowIndex);

        if (columnIndex >= list.size())
            return null;

        return list.get(columnIndex);
    }

    public void setCell(LayoutComponent value, int row, int column)
    {
        // Unlike getValueAt, bad indexes throw here. The cell must already exist, so this replaces
        // a value and never grows a row.
        if (row >= rows.size())
            throw new IndexOutOfBoundsException(row + " >= " + rows.size());
        if (row < 0)
            throw new IndexOutOfBoundsException(row + " < 0");

        ArrayList list = rows.get(row);

        if (column >= list.size())
            throw new IndexOutOfBoundsException(column + " >= " + getColumnCount());

        list.set(column,
                 value);
    }

    public void setColumnNames(String[] names)
    {
        // The array is copied, so later edits to the caller's array do not rename columns.
        columnNames = names.clone();
    }

    public void swapRows(int a, int b)
    {
        // Equal or out-of-range indexes are ignored without any error.
        if ((a == b) || (a < 0) || (b < 0) || (a >= rows.size()) || (b >= rows.size()))
            return;

        ArrayList row1 = rows.get(a);
        ArrayList row2 = rows.get(b);

        // Exchanges the whole contents, so rows of different lengths swap cleanly.
        ArrayList tmp = new ArrayList(row1);

        row1.clear();
        row1.addAll(row2);
        row2.clear();
        row2.addAll(tmp);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    public void setColumnCount(int count)
    {
        columnCount = count;
        // Replaces any earlier directions, and every column restarts at -1 (NONE).
        sortOrders  = new int[columnCount];

        for (int i = 0; i < columnCount; i++)
        {
            sortOrders[i] = -1;
        }
    }

    @Override
    public int getColumnCount()
    {
        return columnCount;
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    public void clearRows()
    {
        // Each row list is emptied as well, so lists handed out earlier by getRow also become
        // empty.
        for (int i = 0; i < rows.size(); i++)
        {
            rows.get(i).clear();
        }

        rows.clear();

        for (int i = 0; (sortOrders != null) && (i < sortOrders.length); i++)
        {
            sortOrders[i] = -1;
        }
    }

    /**
     * Selection sort in place. A direction of 0 or 1 forces that order; any other value toggles,
     * so a column still at NONE becomes ASCENDING. Type 0 compares toString, 1 parses date-times
     * in the default locale, and 2 and 3 compare FaultCode values of each cell's cachedData.
     * Returns the resulting direction.
     */
    public int sortByColumn(int columnIndex, int sortType, int sortDirection)
    {
        if ((sortOrders == null) || (columnIndex >= sortOrders.length) || (columnIndex >= getColumnCount()))
            return 1;

        // Toggling on a fresh column with direction 2, twice in a row, gives 0 and then 1.
        if ((sortDirection == 0) || (sortDirection == 1))
            sortOrders[columnIndex] = sortDirection;
        else
            sortOrders[columnIndex] = ((sortOrders[columnIndex] == 0) ? 1 : 0);

        // Each pass finds the best remaining row for position row and swaps it into place. The
        // last row needs no pass of its own.
        for (int row = 0; row < rows.size() - 1; row++)
        {
            int    lowRow = row;
            Object low    = getValueAt(row,
                                       columnIndex);

            // A null cell at the current position ends that pass with no swap, leaving that row
            // where it is.
            if (low == null)
                continue;

            for (int i2 = row + 1; i2 < rows.size(); i2++)
            {
                Object next = getValueAt(i2,
                                         columnIndex);

                // Rows whose cell is null are never chosen as the best.
                if (next == null)
                    continue;

                // Direction 0 keeps the smallest value found; any other direction keeps the
                // largest.
                if (sortOrders[columnIndex] == 0)
                {
                    if (sortType == 0)
                    {
                        // This is plain string order, so "10" sorts before "9".
                        if (next.toString().compareTo(low.toString()) < 0)
                        {
                            low    = next;
                            lowRow = i2;
                        }
                    }
                    else if (sortType == 1)
                    {
                        Date d1 = null;
                        Date d2 = null;

                        try
                        {
                            // A new default-locale date-time format is built for each comparison.
                            // Text that fails to parse leaves its date null, and then no swap
                            // happens.
                            d1 = DateFormat.getDateTimeInstance().parse(next.toString().trim());
                        }
                        catch (ParseException pe)
                        {
                            pe.printStackTrace();
                        }

                        try
                        {
                            d2 = DateFormat.getDateTimeInstance().parse(low.toString().trim());
                        }
                        catch (ParseException pe)
                        {
                            pe.printStackTrace();
                        }

                        if ((d1 != null) && (d2 != null) && (d1.compareTo(d2) < 0))
                        {
                            low    = next;
                            lowRow = i2;
                        }
                    }
                    else if (sortType == 2)
                    {
                        // For types 2 and 3, each cell must be a LayoutComponent whose cachedData
                        // is a FaultCode; anything else throws ClassCastException.
                        LayoutComponent comp1 = (LayoutComponent) next;
                        LayoutComponent comp2 = (LayoutComponent) low;
                        // Sorts by values[17], with values[18] ascending on ties.
                        int             n1    = ((FaultCode) comp1.cachedData).values[17];
                        int             n2    = ((FaultCode) comp2.cachedData).values[17];

                        if (n1 < n2)
                        {
                            low    = next;
                            lowRow = i2;
                        }
                        else if ((n1 == n2) && (((FaultCode) comp1.cachedData).values[18] < ((FaultCode) comp2.cachedData).values[18]))
                        {
                            low    = next;
                            lowRow = i2;
                        }
                    }
                    else if (sortType == 3)
                    {
                        LayoutComponent comp1 = (LayoutComponent) next;
                        LayoutComponent comp2 = (LayoutComponent) low;
                        // Sorts by values[18], with values[17] ascending on ties.
                        int             n1    = ((FaultCode) comp1.cachedData).values[18];
                        int             n2    = ((FaultCode) comp2.cachedData).values[18];

                        if (n1 < n2)
                        {
                            low    = next;
                            lowRow = i2;
                        }
                        else if ((n1 == n2) && (((FaultCode) comp1.cachedData).values[17] < ((FaultCode) comp2.cachedData).values[17]))
                        {
                            low    = next;
                            lowRow = i2;
                        }
                    }
                }
                else if (sortType == 0)
                {
                    // In descending order the larger string wins, so "b" is picked over "a".
                    if (next.toString().compareTo(low.toString()) > 0)
                    {
                        low    = next;
                        lowRow = i2;
                    }
                }
                else if (sortType == 1)
                {
                    Date d1 = null;
                    Date d2 = null;

                    try
                    {
                        d1 = DateFormat.getDateTimeInstance().parse(next.toString().trim());
                    }
                    catch (ParseException pe)
                    {
                        pe.printStackTrace();
                    }

                    try
                    {
                        d2 = DateFormat.getDateTimeInstance().parse(low.toString().trim());
                    }
                    catch (ParseException pe)
                    {
                        pe.printStackTrace();
                    }

                    if ((d1 != null) && (d2 != null) && (d1.compareTo(d2) > 0))
                    {
                        low    = next;
                        lowRow = i2;
                    }
                }
                else if (sortType == 2)
                {
                    LayoutComponent comp1 = (LayoutComponent) next;
                    LayoutComponent comp2 = (LayoutComponent) low;
                    int             n1    = ((FaultCode) comp1.cachedData).values[17];
                    int             n2    = ((FaultCode) comp2.cachedData).values[17];

                    // The primary key values[17] now prefers the larger number, but a tie still
                    // takes the smaller values[18], just as in ascending order.
                    if (n1 > n2)
                    {
                        low    = next;
                        lowRow = i2;
                    }
                    else if ((n1 == n2) && (((FaultCode) comp1.cachedData).values[18] < ((FaultCode) comp2.cachedData).values[18]))
                    {
                        low    = next;
                        lowRow = i2;
                    }
                }
                else if (sortType == 3)
                {
                    LayoutComponent comp1 = (LayoutComponent) next;
                    LayoutComponent comp2 = (LayoutComponent) low;
                    int             n1    = ((FaultCode) comp1.cachedData).values[18];
                    int             n2    = ((FaultCode) comp2.cachedData).values[18];

                    // The primary key values[18] prefers the larger number, while a tie still
                    // takes the smaller values[17].
                    if (n1 > n2)
                    {
                        low    = next;
                        lowRow = i2;
                    }
                    else if ((n1 == n2) && (((FaultCode) comp1.cachedData).values[17] < ((FaultCode) comp2.cachedData).values[17]))
                    {
                        low    = next;
                        lowRow = i2;
                    }
                }
            }

            // Moves the chosen row into position. When the current row was already the best,
            // swapRows returns without changing anything.
            swapRows(lowRow,
                     row);
        }

        // Returns the direction that was applied, either 0 or 1.
        return sortOrders[columnIndex];
    }

    public int getSortOrder(int columnIndex)
    {
        // Returns -1 (NONE) for a column beyond the known columns, or before setColumnCount has
        // run.
        if ((sortOrders == null) || (columnIndex >= sortOrders.length) || (columnIndex >= getColumnCount()))
            return -1;

        return sortOrders[columnIndex];
    }

    public ArrayList<Object> getRow(int index)
    {
        if ((index >= rows.size()) || (index < 0))
            return null;

        // Returns the live row list, so edits to it change the model itself.
        return rows.get(index);
    }

    public void addValue(Object o)
    {
        ArrayList<Object> row = null;

        // Keeps filling the last row until it holds columnCount cells. With 3 columns, values a to
        // e give rows [a,b,c] and [d,e].
        if (rows.size() > 0)
        {
            row = rows.get(rows.size() - 1);

            if (row.size() >= columnCount)
                row = null;
        }

        if (row == null)
        {
            row = new ArrayList<Object>();

            rows.add(row);
        }

        row.add(o);
    }

    public void addRow(ArrayList<Object> values)
    {
        // Copies the elements into a new list, so the caller's list stays separate from the model.
        ArrayList<Object> row = new ArrayList<Object>();

        // Resets columnCount to this row's width but leaves sortOrders at the size that
        // setColumnCount gave it.
        columnCount = values.size();

        for (int i = 0; i < values.size(); i++)
        {
            row.add(values.get(i));
        }

        rows.add(row);
    }

    @Override
    public String getColumnName(int column)
    {
        // A missing or too short names array gives an empty header instead of throwing.
        if ((columnNames == null) || (column >= columnNames.length))
            return "";

        return columnNames[column];
    }
}
