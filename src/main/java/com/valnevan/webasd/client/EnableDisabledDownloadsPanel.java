/*
 * Builds a one-column panel: a heading label, then a check box and a description label for each
 * file metadata entry in the given list. The grid has two rows per file plus one, matching the
 * heading and the pair added for each file. Check boxes start unchecked and carry the file name as
 * their component name, so code reading getPanel can match each box to its file.
 */
package com.valnevan.webasd.client;

import com.talvarex.util.DownloadManager;
import com.talvarex.util.DownloadableFileMetaData;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EnableDisabledDownloadsPanel
{
    JPanel panel = new JPanel();
    Dimension dimension;

    public EnableDisabledDownloadsPanel(List files)
    {
        // An empty list gives a single row holding only the heading.
        LayoutManager layoutManager = new GridLayout((files.size() * 2) + 1, 1);
        panel.setLayout(layoutManager);
        JLabel jLabel = new JLabel("Enable download of large data files in backgound");
        panel.add(jLabel);
        DownloadableFileMetaData downloadableFileMetaData;
        for (Iterator iter = files.iterator(); iter.hasNext();)
        {
            // Every list element must be a DownloadableFileMetaData, or the cast throws
            // ClassCastException.
            downloadableFileMetaData = (DownloadableFileMetaData) iter.next();
            panel.add(createCheckBox(downloadableFileMetaData));
            panel.add(createDescription(downloadableFileMetaData));
        }
    }

    private JCheckBox createCheckBox(DownloadableFileMetaData downloadableFileMetaData)
    {
        StringBuffer text = new StringBuffer(downloadableFileMetaData.getName());

        int size = downloadableFileMetaData.getSize();
        // A size of zero or less leaves the size text out, showing only the name.
        if (size > 0)
        {
            text.append(", size: ").append(DownloadManager.sizeAsString(size));
        }
        JCheckBox checkBox = new JCheckBox(text.toString());
        checkBox.setName(downloadableFileMetaData.getName());
        return checkBox;
    }

    private JLabel createDescription(DownloadableFileMetaData downloadableFileMetaData)
    {
        JLabel jLabel = new JLabel();
        jLabel.setText(downloadableFileMetaData.getDescription());

        return jLabel;
    }

    public JPanel getPanel()
    {
        return panel;
    }
}
