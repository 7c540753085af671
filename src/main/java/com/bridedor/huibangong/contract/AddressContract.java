/*
 * Declares a view that adds nothing to BaseView and a presenter interface with no methods.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface AddressContract {

    interface AddressContractView extends BaseView {
    }

    interface AddressContractPresenter {
    }
}
