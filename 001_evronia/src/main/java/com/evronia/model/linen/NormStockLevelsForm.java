package com.evronia.model.linen;

import com.evronia.model.FormBasic;

/**
 * The grid of the norm stock levels page (MaintainNormStockLevelsAction).
 */
public class NormStockLevelsForm extends FormBasic {
}
