/*
 * Sends order-operation requests for the logged-in member and reports each success back to the
 * view. Each public method reads the member id from LoginResultHelp and stops quietly when no user
 * is present. It takes the order or pack number from the view and calls the matching model method.
 * It then hands the result to httpResult together with the current view and model. Only the block
 * passed to httpResult calls the view's success callback.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * Model and view come from BasePresenter as nullable mModel and mView, so every request first
 * checks that both are present.
 */
class OrderWashOperationPresenter :
    BasePresenter<OrderWashOperationContract.View, OrderWashOperationModel>(),
    OrderWashOperationContract.Presenter {

    override fun createModel() = OrderWashOperationModel()

    /**
     * Returns -1 when there is no user, and each http method uses -1 to skip the request. The user
     * is read again on every call, so two reads in one method could differ.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    /**
     * Returns "" when there is no user or no phone; only httpGetDeliverySecretPhone checks this
     * value.
     */
    private fun getMemberPhone(): String {
        return LoginResultHelp.getUser()?.phone ?: ""
    }

    override fun httpChangeOrderAddress(addressId: Int) {
        if (getMemberId() == -1) return
        // Nothing is sent if the view or model is null. The view supplies the pack number that
        // identifies the order here.
        mView?.let { view ->
            mModel?.let { model ->
                model.changeOrderAddress(
                    getMemberId(),
                    addressId,
                    view.getPackNo()
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    // Reads mView again instead of the captured view, so a view that is gone by
                    // this point gets no callback.
                    mView?.onChangeOrderAddressSuccess()
                }
            }
        }
    }

    override fun httpSaveImage(
        imagePaths: List<String>,
        reverseNo: String,
    ) {
        if (getMemberId() == -1) return
        // Calls saveImage with the order number, not the pack number, and passes the image paths
        // list unchanged.
        mView?.let { view ->
            mModel?.let { model ->
                model.saveImage(
                    getMemberId(),
                    view.getOrderNo(),
                    reverseNo,
                    imagePaths
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onSaveImageSuccess()
                }
            }
        }

    }

    override fun httpOrderCancel() {
        if (getMemberId() == -1) return
        mView?.let { view ->
            mModel?.let { model ->
                model.orderCancel(
                    getMemberId(),
                    view.getPackNo()
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onOrderCancelSuccess()
                }
            }
        }
    }

    /**
     * Requires both a member id and a non-empty member phone before sending anything.
     */
    override fun httpGetDeliverySecretPhone(deliveryPhone: String) {
        if (getMemberId() == -1) return
        if (getMemberPhone().isEmpty()) return
        // Checks only the model, not the view, so the request can go out while mView is null.
        mModel?.let { model ->
            model.getDeliverySecretPhone(
                getMemberId(),
                getMemberPhone(),
                deliveryPhone
            )?.httpResult(
                mView,
                mModel
            ) {
                // Passes the response's data field to the view.
                mView?.onGetDeliverySecretPhoneSuccess(it.data)
            }
        }
    }

    override fun httpReceiveLengthen() {
        if (getMemberId() == -1) return
        // Uses the order number from the view; cancel and address changes use the pack number
        // instead.
        mView?.let { view ->
            mModel?.let { model ->
                model.receiveLengthen(
                    getMemberId(),
                    view.getOrderNo()
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onReceiveLengthenSuccess()
                }
            }
        }
    }

    override fun httpConfirmReceive(reverseNo: String) {
        if (getMemberId() == -1) return
        mView?.let { view ->
            mModel?.let { model ->
                model.confirmReceive(
                    getMemberId(),
                    view.getOrderNo(),
                    reverseNo
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onConfirmReceiveSuccess()
                }
            }
        }
    }

    override fun httpConfirmExpressException(addressId: Int, reverseNo: String) {
        if (getMemberId() == -1) return
        // Sends the addressId together with reverseNo and the view's order number.
        mView?.let { view ->
            mModel?.let { model ->
                model.confirmExpressException(
                    getMemberId(),
                    view.getOrderNo(),
                    addressId,
                    reverseNo
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onConfirmExpressExceptionSuccess()
                }
            }
        }
    }

    override fun httpConfirmFactoryException(reverseNo: String) {
        if (getMemberId() == -1) return
        // Sends the same fields as httpConfirmReceive but calls a different model method and view
        // callback.
        mView?.let { view ->
            mModel?.let { model ->
                model.confirmFactoryException(
                    getMemberId(),
                    view.getOrderNo(),
                    reverseNo
                )?.httpResult(
                    mView,
                    mModel
                ) {
                    mView?.onConfirmFactoryExceptionSuccess()
                }
            }
        }
    }

}
