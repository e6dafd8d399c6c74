/*
 * Holds one node of a document tree: name, path, date, index, expand flag, and a folder-or-file
 * type that defaults to file. It also maps a node to an icon resource path. getIcon first picks a
 * folder icon by type, otherwise uses the extension of the trimmed path, and falls back to a leaf
 * icon; getLeafIcon just delegates to it.
 */
package com.evronia.model.garment;

import java.io.Serializable;
import java.util.Date;

/**
 *  Class for holding document entity for tree nodes.
 */
public class DocumentDetail implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final String TYPE_FOLDER = "folder";
  public static final String TYPE_FILE = "file";
  private static final String FOLDER_ICONS_PATH = "resource:///org/richfaces/skins/absbasic/images/";
  private static final String FILE_ICONS_PATH = "resource:///org/richfaces/skins/absbasic/images/files/";
  private String documentName = null;
  private String documentPath = null;
  private Date documentDate = null; 
  /**
   * New nodes count as files until setDocumentType(TYPE_FOLDER) is called; getIcon compares
   * against TYPE_FOLDER exactly, so any other string is treated as a file.
   */
  private String documentType = TYPE_FILE;
  private long index=0L;
  private boolean expand;


  public String getDocumentType() {
    return documentType;
  }

  public void setDocumentType(String documentType) {
    this.documentType = documentType;
  }

  public String getDocumentName() {
      return documentName;
  }

  public void setDocumentName(String documentName) {
      this.documentName = documentName;
  }

  public String getDocumentPath() {
      return documentPath;
  }

  public void setDocumentPath(String documentPath) {
      this.documentPath = documentPath;
  }

  public Date getDocumentDate() {
      return documentDate;
  }

  public void setDocumentDate(Date documentDate) {
      this.documentDate = documentDate;
  }
  
  public long getIndex() {
    return index;
  }


  public void setIndex(long index) {
    this.index = index;
  }

  /**
   * Returns the name, which is null until setDocumentName is called.
   */
  @Override
  public String toString() {
    return documentName;
  }


  public boolean isExpand() {
    return expand;
  }


  public void setExpand(boolean expand) {
    this.expand = expand;
  }
  
  /**
   * A null node, or one without a path, gets the leaf icon; a folder type wins even if the path
   * carries a file extension.
   */
  public static String getIcon(DocumentDetail doc) {
    if ((doc!=null) && (TYPE_FOLDER.equals(doc.getDocumentType()))) {
        return FOLDER_ICONS_PATH + "iconFolder.gif";
    }
    if ((doc!=null) && (doc.getDocumentPath()!=null)) {
        String path = doc.getDocumentPath().trim();
        String ext = "";
        // Takes the text after the last dot only when at least one character follows it.
        // Report.PDF gives PDF, which matches pdf case-insensitively. notes. or a path with no dot
        // leaves the extension empty and ends on the leaf icon. A dot in a directory name, as in
        // dir.v2/file, yields v2/file, which matches nothing.
        int idx = path.lastIndexOf(".");
        if (idx >= 0 && idx < path.length()-1 )
            ext = path.substring(idx+1, path.length());
        
        if (ext != null) {
            if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text"))
                return FILE_ICONS_PATH + "txt.gif";
            if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") )
                return FILE_ICONS_PATH + "doc.gif";
            if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"))
                return FILE_ICONS_PATH + "ppt.gif";
            if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") || ext.equalsIgnoreCase("cvs") )
                return FILE_ICONS_PATH + "xls.gif";
            if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp") || 
                ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("tiff") ||
                ext.equalsIgnoreCase("ico") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("wmf") ) 
                return FILE_ICONS_PATH + "png.gif";
            if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html") || ext.equalsIgnoreCase("mht")) 
                return FILE_ICONS_PATH + "web.gif";
            if (ext.equalsIgnoreCase("pdf") ) 
                return FILE_ICONS_PATH + "pdf.gif";
            // Any extension not matched by the checks above falls through to this else and gets
            // the leaf icon.
            if (ext.equalsIgnoreCase("zip") ) 
                return FILE_ICONS_PATH + "zip.gif";
            else
                return FOLDER_ICONS_PATH + "iconLeaf.gif";
        }
        else
            return FOLDER_ICONS_PATH + "iconLeaf.gif";
    }
    else { 
        return FOLDER_ICONS_PATH + "iconLeaf.gif";
    }
}
    public static String getLeafIcon(DocumentDetail doc) {
        return getIcon(doc);
    }     
}
