/*
 * Handles a button press by turning the typed package and class name into a Java source file, then
 * exits once it is written. The target path is the working directory, a fixed backslash-separated
 * source subtree, the package with dots made into backslashes, and the class name with .java added
 * when missing. The file is made only if it does not exist yet. It is then filled with a skeleton
 * that extends VATFunctionBase and implements iVATExportedFunction, plus iScrType when the box is
 * ticked. Each failure shows an alert and returns with the window still open.
 */
package com.Dalrarel.Applets;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;

/**
 * Button handler that writes a new VATFunctionBase subclass skeleton under
 * src/com/Dalrarel/VATFunctions, relative to the process working directory, then exits the
 * application.
 */
class CreateFileHandler implements EventHandler<ActionEvent> {
	
	final ClassPackageInputApp owner;
	final TextField packageInput, classNameInput;
	final CheckBox scrTypeBox;
	
	/**
	 * The controls are only stored here and read when the button is pressed, so the text present
	 * at click time is what gets used.
	 */
	CreateFileHandler(ClassPackageInputApp owner, TextField packageInput, TextField classNameInput, CheckBox scrTypeBox)
	{
		this.owner = owner;
		this.packageInput = packageInput;
		this.classNameInput = classNameInput;
		this.scrTypeBox = scrTypeBox;
	}
	
	public void createFile(ActionEvent event)
	{		
		// Dots become backslash separators, so a package text of tools.io becomes the folder path
		// tools\io.
		String preparedPackage = packageInput.getText().replace(".", "\\");
		String currentPath = Paths.get(".").toAbsolutePath().normalize().toString();
		String dir = currentPath + "\\src\\main\\java\\com\\Dalrarel\\VATFunctions\\" + preparedPackage + "\\" + classNameInput.getText();
		
		// Example: a class name Foo gives ...\Foo.java, while Foo.java is kept as typed, so the
		// suffix is never doubled.
		if(!dir.endsWith(".java"))
		{
			dir = dir + ".java";
		}
		
		File file = new File(dir);
		
		//try to create the file, if it fails than communicate to user
		try {
			// createNewFile returns false when the file already exists, so an existing source file
			// is never overwritten. It throws IOException when the file cannot be made, for
			// instance when the package folder is missing, since no folders are created here.
			if(!file.createNewFile())
			{	
				Alert alert = new Alert(AlertType.INFORMATION);
				alert.setTitle("Information Dialog");
				alert.setHeaderText("Error creating file: " + dir);
				alert.setContentText("Error creating file: " + dir);
				
				alert.showAndWait();
				return;
			}
		} catch (IOException e) {
			Alert alert = new Alert(AlertType.INFORMATION);
			alert.setTitle("Information Dialog");
			alert.setHeaderText("Error creating file: " + dir);
			alert.setContentText("Error creating file: " + dir);
			
			alert.showAndWait();
			
			return;
		}
		
		try {
			FileWriter writer = new FileWriter(file);
			String text = "";
			String className = classNameInput.getText();
			// Strip the suffix so Foo.java yields the identifier Foo for the class, the
			// constructors and the name string.
			if(className.endsWith(".java"))
			{
				className = className.substring(0, className.length() - ".java".length());
			}
			
			// The package declaration uses the dotted text as typed, which matches the folder
			// built from it above; every generated line ends in CRLF and is indented with tabs.
			text += "package com.Dalrarel.VATFunctions." + packageInput.getText() + ";\r\n";
			
			text += "\r\n";
			text += "import java.util.ArrayList;\r\n\r\n";
			text += "import com.Dalrarel.core.ScratchPad.ScratchPad;\r\n";
			text += "import com.Dalrarel.core.ScratchPad.iScrType;\r\n";
			text += "import com.Dalrarel.core.ScratchPad.iVATExportedFunction;\r\n";
			text += "import com.Dalrarel.VATFunctions.VATFunctionBase;\r\n\r\n";
			
			
			// If the class name was typed with ".java", that suffix is left out of the class name
			// and constructor names here.
			text += "public class " + className + " extends VATFunctionBase implements iVATExportedFunction";
			
			// The same check box decides both this extra interface and the two extra methods
			// further down, so they always appear together.
			if(scrTypeBox.isSelected())
			{
				text += ", iScrType";
			}
			
			text += " {\r\n\r\n";
	
			text += "\tpublic " + className +"(){\r\n\t}\r\n\r\n";
			text += "\tpublic " + className +"(int Machine, int State, iScrType MyData, ScratchPad LocalSP, ArrayList<Object> ParameterList){\r\n"
					+ "\t\tsuper(Machine, State, MyData, LocalSP, ParameterList);\r\n\t}\r\n\r\n";
			text += "\t@Override\r\n";
			text += "\tpublic int fExecuteFunction(int Machine, int State, iScrType MyData, ScratchPad LocalSP, ArrayList<Object> ParameterList) {\r\n\r\n";
			text += "\t\treturn 0;\r\n\t}\r\n\r\n";
			text += "\t@Override\r\n";
			// fCreate passes its five arguments to the five-argument constructor emitted above, so
			// the two must keep the same parameter list.
			text += "\tpublic iVATExportedFunction fCreate(int Machine, int State, iScrType MyData, ScratchPad LocalSP, ArrayList<Object> ParameterList) {\r\n"
					+ "\t\treturn new " + className + "(Machine, State, MyData, LocalSP, ParameterList);\r\n"
					+ "\t}\r\n\r\n";
			text += "\t@Override\r\n";
			// fGetName returns the class name as a string literal, for example "Foo".
			text += "\tpublic String fGetName() {\r\n\t\treturn \"" + className  + "\";\r\n\t}\r\n\r\n";
			
			if(scrTypeBox.isSelected())
			{
				text += "\t@Override\r\n";
				text += "\tpublic int GetType() {\r\n" + "\t\treturn iScrType. //intentional error, add your scr type here!;"
						+ "\r\n\t}\r\n\r\n";
				text += "\t@Override\r\n";
				// GetName delegates to fGetName so both report the same name.
				text += "\tpublic String GetName() {\r\n\t\treturn fGetName();\r\n\t}\r\n\r\n";
			}
			
			text += "}";
	
			
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			
			Alert alert = new Alert(AlertType.INFORMATION);
			alert.setTitle("Information Dialog");
			alert.setHeaderText("Error writing file: " + dir);
			alert.setContentText("Error writing file: " + dir);
			
			alert.showAndWait();
			
			return;
		}
		
		
		Alert alert = new Alert(AlertType.INFORMATION);
		alert.setTitle("Information Dialog");
		alert.setHeaderText("Created, press f5 to refresh your project");
		alert.setContentText("Created, press f5 to refresh your project");
		
		alert.showAndWait();
		// The exit happens only after the user closes the confirmation, because showAndWait blocks
		// until then.
		System.exit(0);
	}
	
	@Override
	public void handle(ActionEvent event)
	{
		createFile(event);
	}
}
