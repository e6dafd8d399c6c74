package com.evronia.model.search;

import javax.faces.model.SelectItem;

/**
 * Select item that also carries an int id and a criteria type, used to pick which input field and
 * which operator list apply.
 */
public class SearchSelectItem extends SelectItem {

  /** The normal string criteria type. */
  public static final int TYPE_STRING = 1;

  /** The normal date criteria type. */
  public static final int TYPE_DATE = 2;

  /** The normal number criteria type. */
  public static final int TYPE_NUMBER = 3;

  /** The order date criteria type. */
  public static final int TYPE_DEL_DATE = 4;

   /** The invoice no criteria type. */
  public static final int TYPE_INV_NO = 5;

   /** The delivery note criteria type. */
  public static final int TYPE_DEL_NOTE = 6;

  /** The product criteria type. */
  public static final int TYPE_PRODUCT = 7;

  /** The filter pick list criteria type. */
  public static final int TYPE_PICK_LIST = 8;

  /** The customer criteria type. */
  public static final int TYPE_CUSTOMER = 9;

  /** The webuser creating workorder criteria type. */
  public static final int TYPE_CREATINGWEBUSER = 10;

  /** The ID of the search select item. */
  private int id;

  /** The type of search select item. */
  private int type;

  /**
   * Default constructor.
   */
  public SearchSelectItem() {
    // Defaults to the string type with id -1, the same id the filter lookup gives to items it
    // cannot read.
    super();

    type = 1;
    setLabel(null);

    id = -1;
  }

  /**
   * Custom constructor.
   * @param id the id of the item
   * @param label the label of the item
   * @param type the type of the item
   */
  public SearchSelectItem(int id, String label, int type) {
    super();

    this.type = type;
    this.id = id;

    // The value is set to the id, so the submitted selection equals getId.
    setValue(id);
    setLabel(label);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }
}
