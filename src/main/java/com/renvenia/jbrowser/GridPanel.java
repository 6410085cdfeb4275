/*
 * A Swing panel that lays out its components on a fixed grid and offers helpers that append name
 * and value pairs. Each add call places an optional name label followed by one value component (a
 * button, label or text field), so a call fills one or two grid cells in the order of the calls.
 * The color fields and the column count are read when a component is created, so setting a color
 * changes only components added afterwards. The shorter overloads pass null for the parts they
 * omit and delegate to the fullest form. Any exception during an add makes the method return null
 * rather than throw.
 */
package com.renvenia.jbrowser;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * This class extends the Swing JPanel with added tools to display both 
 * text and graphics onto a single panel.
 * 
 */
public class GridPanel extends JPanel
{

    private static boolean			debug			= false;

	/**
	 * Foreground for every name label; the value color is applied only by addLabel, not to buttons
	 * or text fields.
	 */
	private Color					nameColor		= Color.gray;
	private Color					valueColor		= Color.lightGray;

    private GridLayout				gridLayout		= null;
    
    /**
     * Kept so the add methods can choose alignment: a panel with more than one column left-aligns
     * values, while a single column centers them.
     */
    private int						rows			= 0;
    private int						columns			= 0;
    
    
    
    /**
     * Constructor
     */
    public GridPanel(int rows, int columns)
    {
    	this.rows = rows;
    	this.columns = columns;
    	
        // Gaps are 4 pixels both ways. When rows is nonzero GridLayout derives the column count
        // from the number of components, so rows=3 with six added components still gives three
        // rows of two.
        gridLayout = new GridLayout(rows, columns, 4, 4);
        this.setLayout(gridLayout);
    }




	
	
	/**
	 * Set the name color.
	 */
	public void setNameColor(Color nameColor) 
	{
	    this.nameColor = nameColor;
	}


	/**
	 * Set the value color.
	 */
	public void setValueColor(Color valueColor) 
	{
	    this.valueColor = valueColor;
	}





    /**
     * Add a button without a label.
     */
    public JButton addButton(String value)
    {
        return (addButton(null, value));
    }
    


    /**
     * Add a button and label.
     */
    public JButton addButton(String name, String value)
    {
        
    	JButton	valueButton			= null;
        
        try {
            
            JLabel nameLabel = null;
            
            // With a null name no label is added and the value takes the next cell, which shifts
            // later name and value pairs in a multi-column grid.
            if (null != name) {
	            nameLabel = new JLabel(name);
	            // This overload right-aligns its name label, whereas the other add methods
	            // left-align theirs.
	            nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	            nameLabel.setForeground(nameColor);
	            this.add(nameLabel);
            }

            valueButton = new JButton(value);
            this.add(valueButton);
            
        } catch (Exception ex) {
            // A name label added before the failure stays in the panel even though null is
            // returned.
            valueButton = null;
        }
        return (valueButton);
    }
    


    /**
     * Add a button with mnemonic character.
     */
    public JButton addButton(String name, String value, char mnemonic)
    {
        // Passes no listener, so the button gets only its text and mnemonic.
        return (addButton(name, value, mnemonic, (ActionListener) null));
    }



    /**
     * Add a button with mnemonic character with an ActionListener.
     */
    public JButton addButton(String name, String value, char mnemonic, ActionListener listener)
    {
        // A null tool tip leaves the button without one.
        return (addButton(name, value, mnemonic, null, listener));
    }
    



    /**
     * Add a button with mnemonic character with an ActionListener and tool tip.
     */
    public JButton addButton(String name, String value, char mnemonic, String toolTipText, ActionListener listener)
    {
        
    	JButton	valueButton			= null;
        
        try {
            
            JLabel nameLabel = null;
            
            if (null != name) {
	            nameLabel = new JLabel(name);
	            nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
	            nameLabel.setForeground(nameColor);
	            this.add(nameLabel);
            }

            valueButton = new JButton(value);
            if (toolTipText != null) {
            	valueButton.setToolTipText(toolTipText);
            }            

            // A lowercase letter is mapped to the key code of its uppercase form, so 'o' and 'O'
            // give the same Alt shortcut.
            valueButton.setMnemonic(mnemonic);

            if (listener != null) {
            	valueButton.addActionListener(listener);
            }
            
            this.add(valueButton);
            
        } catch (Exception ex) {
            valueButton = null;
        }
        return (valueButton);
    }

    

    /**
     * Add a spacer to the grid.
     */
    public JLabel addSpacer()
    {
        // Both arguments are non-null, so this adds two empty labels and fills two cells, for
        // example one whole row of a two-column grid.
        return (addLabel("", ""));
    }
    




    /**
     * Add a label without a header.
     * 
     */
    public JLabel addLabel(String value)
    {
        return (addLabel(null, value));
    }
    


    /**
     * Add a label.
     * 
     */
    public JLabel addLabel(String name, String value)
    {
        
    	JLabel	valueLabel			= null;
        
        try {
            
            JLabel nameLabel = null;
            
            if (null != name) {
	            nameLabel = new JLabel(name);
	            nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
	            nameLabel.setForeground(nameColor);
	            this.add(nameLabel);
            }

            valueLabel = new JLabel(value);
            valueLabel.setForeground(valueColor);
            // The same columns test as the text field methods, so values in a one-column panel sit
            // centered under one another.
            if (columns > 1) {
	            valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
            } else {
	            valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
            }

            this.add(valueLabel);
            
        } catch (Exception ex) {
            valueLabel = null;
        }
        return (valueLabel);
    }
  
    

    /**
     * Add a textfield without a header.
     * 
     */
    public JTextField addTextField(String value)
    {
        return (addTextField(null, value));
    }
    


    /**
     * Add a textfield.
     * 
     */
    public JTextField addTextField(String name, String value)
    {
        
    	JTextField	valueTextField			= null;
        
        try {
            
            JLabel nameLabel = null;
            
            if (null != name) {
	            nameLabel = new JLabel(name);
	            nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
	            nameLabel.setForeground(nameColor);
	            this.add(nameLabel);
            }

            // Requests a preferred width of 10 columns, though GridLayout stretches each cell to
            // equal size regardless.
            valueTextField = new JTextField(value, 10);
            if (columns > 1) {
	            valueTextField.setHorizontalAlignment(SwingConstants.LEFT);
            } else {
	            valueTextField.setHorizontalAlignment(SwingConstants.CENTER);
            }

            this.add(valueTextField);
            
        } catch (Exception ex) {
            valueTextField = null;
        }
        return (valueTextField);
    }
  
    

    /**
     * Add a textfield with an ActionListener.
     * 
     */
    public JTextField addTextField(String name, String value, ActionListener listener)
    {
        return (addTextField(name, value, null, listener));
    }

  
    

    /**
     * Add a textfield with tool tip with an ActionListener.
     * 
     */
    public JTextField addTextField(String name, String value, String toolTipText, ActionListener listener)
    {
        
    	JTextField	valueTextField			= null;
        
        try {
            
            JLabel nameLabel = null;
            
            if (null != name) {
	            nameLabel = new JLabel(name);
	            nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
	            nameLabel.setForeground(nameColor);
	            this.add(nameLabel);
            }

            valueTextField = new JTextField(value);
            valueTextField.setHorizontalAlignment(SwingConstants.LEFT);

            if (toolTipText != null) {
            	valueTextField.setToolTipText(toolTipText);
            }            

            // A text field fires its action event when Enter is pressed in it.
            if (listener != null) {
	            valueTextField.addActionListener(listener);
            }

            // This decides the final alignment and replaces the LEFT set just after creation, so a
            // single-column panel still centers the text.
            if (columns > 1) {
	            valueTextField.setHorizontalAlignment(SwingConstants.LEFT);
            } else {
	            valueTextField.setHorizontalAlignment(SwingConstants.CENTER);
            }

            this.add(valueTextField);
            
        } catch (Exception ex) {
            valueTextField = null;
        }
        return (valueTextField);
    }
  
}
