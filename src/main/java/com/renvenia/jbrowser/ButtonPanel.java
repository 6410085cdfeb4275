/*
 * A flow-layout panel with no border that builds buttons and adds them to itself, returning each
 * button so the caller can keep a reference to it.
 */
package com.renvenia.jbrowser;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {

	public ButtonPanel() {
		setLayout(new FlowLayout());
		setBorder(Borders.emptyBorder);
	}

	public JButton add(String text) {
		JButton b = new JButton(text);

		add(b);
		return b;
	}

	public JButton add(String text, char mnemonic) {
		// Chains through the three-argument form to the four-argument one, with no tooltip and no
		// listener.
		return add(text, mnemonic, (ActionListener) null);
	}

	public JButton add(String text, char mnemonic, ActionListener al) {
		return add(text, mnemonic, null, al);
	}

	public JButton add(String text, char mnemonic, String toolTip,
					   ActionListener al) {
		JButton b = new JButton(text);

		// A null tooltip or listener is skipped, which lets the shorter overloads pass null.
		if (toolTip != null) {
			b.setToolTipText(toolTip);
		}

		b.setMnemonic(mnemonic);

		if (al != null) {
			b.addActionListener(al);
		}

		add(b);
		return b;
	}
}
