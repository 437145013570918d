/*
 * Wraps one layout component as a table row, copying its name, preset menu name and description
 * into string properties once, when the row is built, so later changes to the component show only
 * after a new row is built.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;

import javafx.beans.property.SimpleStringProperty;

public class ComponentRowModel
{
	public LayoutComponent component;
	private final SimpleStringProperty nameProperty;
	private final SimpleStringProperty typeProperty;
	private final SimpleStringProperty descProperty;

	public ComponentRowModel(LayoutComponent comp)
	{
		this.component = comp;
		// A component whose id has no preset item gets an empty type string rather than null.
		OptionMenu om = comp.layoutInfo.componentFactory.getPresetItem(comp.state.id);

		nameProperty = new SimpleStringProperty(comp.state.name);
		typeProperty = new SimpleStringProperty(om != null ? om.menuName : "");
		descProperty = new SimpleStringProperty(comp.getDescription());
	}

	public SimpleStringProperty typeProperty()
	{
		return typeProperty;
	}

	public SimpleStringProperty nameProperty()
	{
		return nameProperty;
	}

	public SimpleStringProperty descProperty()
	{
		return descProperty;
	}

}
