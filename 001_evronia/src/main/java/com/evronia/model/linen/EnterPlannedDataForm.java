package com.evronia.model.linen;

import com.evronia.model.FormBasic;

/**
 * The grid of the planned data page (EnterPlannedDataAction).
 */
public class EnterPlannedDataForm extends FormBasic {
}
