package com.company;

import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.commons.io.FilenameUtils;

/**
 * Main window that collects the tenant, the mode and the model workbooks, then hands them to Main
 * for conversion or for conversion plus loading.
 */
class InputForm extends JFrame {
    /**
     * Builds and shows the whole form. Every field lives as a local captured by the listeners
     * below, so all state is in the components' text and selection.
     */
    void start() {
        try {
            // Set before any component is created so they all pick up the system look and feel; on
            // failure the default look and feel stays and the form still opens.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
        setTitle("DMD to JSON Tool Input Form");
        // variables to storing check box text and labels
        JLabel loadData = new JLabel("");
        JLabel instanceURL = new JLabel("");

        // create components to be used in the form
        // text field; a text field allows you to type just one line of text
        JTextField tenantText = new JTextField("");
        // call the setHint function
        setHint(tenantText, "Which tenant are you doing this for?");
        // add a focus listener to the tenant text field
        tenantText.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // The hint is stored as the field's real text, so the hint string is what
                // identifies an untouched field. A user who types exactly the hint (in any case)
                // also has it cleared here.
                if (tenantText.getText().compareToIgnoreCase("Which tenant are you doing this for?") == 0)
                    // call the removeHint function
                    removeHint(tenantText);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // if length is 0 then set hint
                if (tenantText.getText().length() == 0)
                    setHint(tenantText, "Which tenant are you doing this for?");
            }
        });
        // Ticked on its own, this counts as work to do, so START passes the empty-selection check
        // with no workbook chosen.
        JCheckBox generateSeedModels = new JCheckBox("Generate Seed Data");
        // by default it will be set to generate seed data models
        generateSeedModels.setSelected(true);
        // initialize the label with the default source file path
        JLabel sourceFilePath = new JLabel(".");

        // One chooser is shared by all eight model buttons, so each picks up the directory of the
        // previous pick.
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setAcceptAllFileFilterUsed(false);
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // added option to choose where the JSON file will be stored
        JLabel jsonFilePathLabel = new JLabel("");
        JButton jsonFilePath = new JButton("Select JSON File Path");
        // Shown only in the Git and load modes; the convert mode ignores any chosen output
        // directory.
        jsonFilePath.setVisible(false);
        jsonFilePath.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser jsonSelector = new JFileChooser();
                jsonSelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // check if file location is set, if yes, set it before opening the dialogue
                if (jsonFilePathLabel.getText().length() > 0)
                    jsonSelector.setCurrentDirectory(new File(jsonFilePathLabel.getText()));
                else
                    jsonSelector.setCurrentDirectory(new File(sourceFilePath.getText()));

                jsonSelector.setDialogTitle("Select JSON File Path");

                if (jsonSelector.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    // Stores the chosen directory, with a trailing separator so it matches the
                    // other jsonPath forms built on START.
                    jsonFilePathLabel.setText(jsonSelector.getSelectedFile().toString() + File.separator);
                } else {
                    JOptionPane.showMessageDialog(null, "No Selection", "", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        // create radio button to select different utility modes
        JRadioButton utilityModeConvert = new JRadioButton("Convert Excels to JSONs for testing");
        JRadioButton utilityModeGitConvert = new JRadioButton("Convert Model for Git Repository");
        JRadioButton utilityModeLoadData = new JRadioButton("Convert Model and Load in Instance");
        // make excel to json conversion utility as default utility
        utilityModeConvert.setSelected(true);
        // group the radio buttons
        ButtonGroup modeGroup = new ButtonGroup();
        // A ButtonGroup keeps exactly one mode selected; utilityModeConvert starts selected.
        modeGroup.add(utilityModeConvert);
        modeGroup.add(utilityModeGitConvert);
        modeGroup.add(utilityModeLoadData);

        // now we will add listener for all the radio button
        utilityModeConvert.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the button leaves jsonFilePathLabel's text in place; it just goes unused
                // while this mode is on.
                jsonFilePath.setVisible(false);
            }
        });
        utilityModeGitConvert.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jsonFilePath.setVisible(true);
            }
        });
        utilityModeLoadData.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The URL and the output button are set only after the password dialog returns
                // true. On cancel the radio stays selected but instanceURL stays blank, so START
                // takes the conversion branch.
                if(showInputDialog()) {
                    // showInputDialog returns null on cancel; START treats null and blank text
                    // alike.
                    instanceURL.setText(JOptionPane.showInputDialog("Provide URL path with port to load Models and Data in: "));
                    loadData.setText("Will load Models and Data in: ");
                    jsonFilePath.setVisible(true);
                }
            }
        });

        JButton baseDMDFileChooser = new JButton("Base Data Model File Name");
        JLabel baseDMDText = new JLabel();
        baseDMDFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Each open starts in the directory of the last file chosen, or "." before any
                // pick.
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Base DMD File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    // All model files are assumed to sit in one directory: each pick overwrites
                    // the shared source path, and START prefixes every file name with it.
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    // Only the base name is kept and ".xlsx" is forced. For example, picking
                    // C:\models\Base DMD.xlsm records "Base DMD.xlsx" and source path C:\models.
                    baseDMDText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        // add an option to clear selection of the base DMD
        JButton clearBaseDMD = new JButton("X");
        clearBaseDMD.setForeground(Color.RED); // set the color to indicate deletion operation
        clearBaseDMD.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An empty label means "not selected"; START's checks test these labels with
                // isEmpty().
                baseDMDText.setText("");
            }
        });


        JButton referenceDMDFileChooser = new JButton("Reference App Model File Name");
        JLabel referenceDMDText = new JLabel();
        referenceDMDFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Reference Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    referenceDMDText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearRefDMD = new JButton("X");
        clearRefDMD.setForeground(Color.RED); // set the color to indicate deletion operation
        clearRefDMD.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                referenceDMDText.setText("");
            }
        });

        JButton taxonomyDMDFileChooser = new JButton("Taxonomy App Model File Name");
        JLabel taxonomyDMDText = new JLabel();
        taxonomyDMDFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Taxonomy Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    taxonomyDMDText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearTaxonomyDMD = new JButton("X");
        clearTaxonomyDMD.setForeground(Color.RED); // set the color to indicate deletion operation
        clearTaxonomyDMD.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                taxonomyDMDText.setText("");
            }
        });

        JButton damDMDFileChooser = new JButton("Digital Asset Management App Model File Name");
        JLabel damDMDText = new JLabel();
        damDMDFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose DAM Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    damDMDText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearDAMDMD = new JButton("X");
        clearDAMDMD.setForeground(Color.RED); // set the color to indicate deletion operation
        clearDAMDMD.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                damDMDText.setText("");
            }
        });

        JButton damCustDMDFileChooser = new JButton("Digital Asset Management App Customer Model File Name");
        JLabel damCustDMDText = new JLabel();
        damCustDMDFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose DAM Model Customer File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    damCustDMDText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearDAMCustDMD = new JButton("X");
        clearDAMCustDMD.setForeground(Color.RED); // set the color to indicate deletion operation
        clearDAMCustDMD.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                damCustDMDText.setText("");
            }
        });

        JButton govModelFileChooser = new JButton("Governance App Model File Name");
        JLabel govModelFileText = new JLabel();
        govModelFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Governance App Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    govModelFileText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearGovModel = new JButton("X");
        clearGovModel.setForeground(Color.RED); // set the color to indicate deletion operation
        clearGovModel.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                govModelFileText.setText("");
            }
        });

        JButton wfModelFileChooser = new JButton("Workflow App Model File Name");
        JLabel wfModelFileText = new JLabel();
        wfModelFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Workflow App Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    wfModelFileText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearWFModel = new JButton("X");
        clearWFModel.setForeground(Color.RED); // set the color to indicate deletion operation
        clearWFModel.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                wfModelFileText.setText("");
            }
        });

        JButton authModelFileChooser = new JButton("Authorization App Model File Name");
        JLabel authmodelText = new JLabel();
        authModelFileChooser.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                jFileChooser.setCurrentDirectory(new File(sourceFilePath.getText()));
                jFileChooser.setDialogTitle("Choose Authorization App Model File");
                if (jFileChooser.showOpenDialog(InputForm.this.getParent()) == JFileChooser.APPROVE_OPTION) {
                    sourceFilePath.setText(jFileChooser.getCurrentDirectory().toString());
                    authmodelText.setText(FilenameUtils.getBaseName(jFileChooser.getSelectedFile().toString()) + ".xlsx");
                } else {
                    System.out.println("No Selection ");
                }
            }
        });
        JButton clearAuthModel = new JButton("X");
        clearAuthModel.setForeground(Color.RED); // set the color to indicate deletion operation
        clearAuthModel.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                authmodelText.setText("");
            }
        });

        JButton cancel = new JButton("CLOSE");
        JButton process = new JButton("START");

        JButton clearALL = new JButton("CLEAR ALL");
        clearALL.setForeground(Color.RED); // set the color to indicate deletion operation
        clearALL.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // clear all the data
                tenantText.setText("");
                // Blanking instanceURL here also sends the next START down the conversion branch,
                // not the load branch. The source path goes back to its starting ".".
                sourceFilePath.setText(".");
                baseDMDText.setText("");
                referenceDMDText.setText("");
                taxonomyDMDText.setText("");
                damDMDText.setText("");
                damCustDMDText.setText("");
                govModelFileText.setText("");
                wfModelFileText.setText("");
                authmodelText.setText("");
                instanceURL.setText("");
                loadData.setText("");
            }
        });


        // The grid has 14 rows of 3 cells, 42 components in the order added below. GridLayout
        // fills row by row, so adding a row of components needs the row count raised, or the extra
        // cells spill into extra columns.
        Container container = getContentPane();
        // create a grid of 14*3
        container.setLayout(new GridLayout(14, 3));
        container.add(new JLabel("Source Files Path: "));
        container.add(sourceFilePath);
        container.add(new JLabel(""));
        container.add(new JLabel("Tenant Name"));
        container.add(tenantText);
        // add the seed data model check box
        container.add(generateSeedModels);
        // add the utility mode defining radio buttons
        container.add(utilityModeConvert);
        container.add(utilityModeGitConvert);
        container.add(utilityModeLoadData);
        container.add(loadData);
        container.add(instanceURL);
        // adding json file path and its selector file chooser
        container.add(new JLabel(""));
        container.add(new JLabel("JSON Models will be created in the following path"));
        container.add(jsonFilePathLabel);
        container.add(jsonFilePath);
        // adding the base data model text chooser field
        container.add(baseDMDFileChooser);
        container.add(baseDMDText);
        container.add(clearBaseDMD);
        // adding the reference data model text chooser field
        container.add(referenceDMDFileChooser);
        container.add(referenceDMDText);
        container.add(clearRefDMD);
        // adding the taxonomy data model text chooser field
        container.add(taxonomyDMDFileChooser);
        container.add(taxonomyDMDText);
        container.add(clearTaxonomyDMD);
        // adding the Digital Asset Management (DAM) data model text chooser field
        container.add(damDMDFileChooser);
        container.add(damDMDText);
        container.add(clearDAMDMD);
        // adding the Digital Asset Management (DAM) Customer data model text chooser field
        container.add(damCustDMDFileChooser);
        container.add(damCustDMDText);
        container.add(clearDAMCustDMD);
        // adding the Governance model text chooser field
        container.add(govModelFileChooser);
        container.add(govModelFileText);
        container.add(clearGovModel);
        // adding the Workflow (WF) model text chooser field
        container.add(wfModelFileChooser);
        container.add(wfModelFileText);
        container.add(clearWFModel);
        //adding the Authorization (AUTH) model text chooser field
        container.add(authModelFileChooser);
        container.add(authmodelText);
        container.add(clearAuthModel);

        container.add(cancel);
        container.add(process);
        container.add(clearALL);

        // cancel button functionality, exit on cancellation
        cancel.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the JVM outright, not just this window.
                System.exit(0);
            }
        });

        // process button functionality, perform the selected operation
        process.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every non-empty form of jsonPath ends with File.separator. Convert mode gives
                // source + "jsonModel", e.g. "C:\models" becomes "C:\models\jsonModel\"; the other
                // modes use the chosen directory, or the source directory when none was chosen.
                String jsonPath = "";
                if (utilityModeConvert.isSelected())
                    jsonPath = sourceFilePath.getText() + File.separator + "jsonModel" + File.separator;
                else if (utilityModeGitConvert.isSelected() || utilityModeLoadData.isSelected()) {
                    // Checks run in order and only the first failure is reported: nothing to
                    // process, then missing tenant, then empty jsonPath.
                    if (jsonFilePathLabel.getText() == null ||
                            jsonFilePathLabel.getText().trim().length() == 0)
                        jsonPath = sourceFilePath.getText() + File.separator;
                    else
                        jsonPath = jsonFilePathLabel.getText();
                }
                // add error handling verification
                // 0. at least one model file to process is selected
                if (!generateSeedModels.isSelected() &&
                        baseDMDText.getText().isEmpty() &&
                        referenceDMDText.getText().isEmpty() &&
                        taxonomyDMDText.getText().isEmpty() &&
                        damDMDText.getText().isEmpty() &&
                        damCustDMDText.getText().isEmpty() &&
                        govModelFileText.getText().isEmpty() &&
                        wfModelFileText.getText().isEmpty() &&
                        authmodelText.getText().isEmpty())
                    JOptionPane.showMessageDialog(new JFrame("Error"), "Nothing to process or load", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    // 1. check if tenant text has value or not
                else if (tenantText.getText() == null || tenantText.getText().trim().length() == 0 ||
                        tenantText.getText().compareToIgnoreCase("Which tenant are you doing this for?") == 0)
                    JOptionPane.showMessageDialog(new JFrame("Error"),
                            "Please provide Tenant ID to process/load the Model(s)!",
                            "Error", JOptionPane.ERROR_MESSAGE);
                // 2. check if json path is empty
                else if (jsonPath == null || jsonPath.trim().length() == 0)
                    JOptionPane.showMessageDialog(new JFrame("Error"), "Files to convert not found",
                            "Error", JOptionPane.ERROR_MESSAGE);
                // 3. Check if load instance URL is not empty in case load instance is selected as mode of operation
                else if (utilityModeLoadData.isSelected() && instanceURL.getText() != null &&
                        instanceURL.getText().trim().length() != 0) {
                    // confirm whether to really load the models and data in instance or not
                    int selectOption = JOptionPane.showConfirmDialog(null,
                            "Are your sure you want to load data into the instance " + instanceURL.getText() + " for Tenant: " + tenantText.getText(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                    // The fourth argument sits in the option-type slot. ERROR_MESSAGE and
                    // YES_NO_OPTION are both 0, so the dialog offers Yes and No, and only Yes
                    // starts the load.
                    if (selectOption == JOptionPane.YES_OPTION) {
                        // Call the "ProcessDataModelAPI" function to process the models and data loading API calls
                        Main.ProcessDataModelAPI(sourceFilePath.getText() + File.separator, jsonPath,
                                tenantText.getText(), instanceURL.getText(),
                                generateSeedModels.isSelected(), baseDMDText.getText(), referenceDMDText.getText(),
                                taxonomyDMDText.getText(), damDMDText.getText(), damCustDMDText.getText(),
                                govModelFileText.getText(), wfModelFileText.getText(),
                                authmodelText.getText());
                    } // else part is not required
                } else {
                    // Reached in the convert and Git modes, and in load mode while instanceURL is
                    // blank.
                    JOptionPane.showMessageDialog(new JFrame("Processing started"),
                            "Starting the json conversion process. The file location will be opened when the conversion is complete.",
                            "Processing started", JOptionPane.INFORMATION_MESSAGE);
                    // Runs on the event dispatch thread, so the form stays unresponsive until the
                    // call returns.
                    Main.ProcessDataModel(sourceFilePath.getText() + File.separator, jsonPath,
                            tenantText.getText(), generateSeedModels.isSelected(), baseDMDText.getText(),
                            referenceDMDText.getText(), taxonomyDMDText.getText(), damDMDText.getText(),
                            damCustDMDText.getText(), govModelFileText.getText(), wfModelFileText.getText(),
                            authmodelText.getText());
                    //open the file location
                    try {
                        // Opened only after ProcessDataModel returns. A missing folder or a
                        // desktop with no file browser lands in the catch below.
                        Desktop.getDesktop().open(new File(jsonPath));
                    } catch (Exception re) {
                        // if there is no application available to open the folder
                        JOptionPane.showMessageDialog(new JFrame("Error"), "Error opening file location: " +
                                re.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        // make the form size not as big
        setSize(800, 300);
        // determine the new location of the window
        pack(); // Adjusts the size of the window
        // pack() has already replaced the 800x300 size with the preferred size, so centering uses
        // the packed dimensions. For example, a 1920x1080 screen and an 800x420 window give
        // location (560, 330).
        int w = getSize().width;
        int h = getSize().height;
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Move the window
        setLocation(dim.width / 2 - w / 2, dim.height / 2 - h / 2);
        setVisible(true);

        // The frame's default close operation only hides it; this listener makes the title-bar
        // close end the JVM, the same as CLOSE.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    /**
     * Asks for the password before load mode is armed. Returns true on a match and false on Cancel
     * or dialog close; a wrong entry shows an error and asks again.
     */
    private boolean showInputDialog() {
        JPasswordField pf = new JPasswordField();
        int inputValue = JOptionPane.showConfirmDialog(null, pf, "Enter password to proceed", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        pf.requestFocus();
        // Only OK checks the text; any other result falls through to false.
        if(inputValue == JOptionPane.OK_OPTION) {
            String password = new String(pf.getPassword());
            if (password.compareTo("<FORM_PASSWORD>")==0)
                return true;
            else {
                // display an error message if password is not correct and call the function again
                JOptionPane.showMessageDialog(new JFrame("Error"), "Wrong Password! Try Again.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                // Each retry adds one stack frame, so the prompt keeps coming back until the
                // password matches or the user cancels.
                return showInputDialog();
            }
        }
        return false;
    }

    /**
     * Shows placeholder text in grey italics. The hint is real field content until removeHint
     * clears it.
     */
    private void setHint(JTextField textField, String hint) {
        // first set the font to italics
        Font italicsFont = new Font(textField.getFont().getName(),
                Font.ITALIC, textField.getFont().getSize());
        // set the font, color and text value
        textField.setFont(italicsFont);
        // The grey colour and italics stay until removeHint runs; typed text after a hint is not
        // restyled on its own.
        textField.setForeground(Color.LIGHT_GRAY);
        textField.setText(hint);
    }

    private void removeHint(JTextField textField) {
        // Restores the frame's font, not the field's own earlier font, so after the first focus
        // the field may look different from the other inputs.
        Font defaultFont = super.getFont();
        textField.setFont(defaultFont);
        textField.setForeground(Color.BLACK);
        textField.setText("");
    }
}
