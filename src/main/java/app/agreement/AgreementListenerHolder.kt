/*
 * Holds one optional listener that receives the user's agree or disagree choice.
 */
package app.agreement

class AgreementListenerHolder {
        @JvmField
        var listener: AgreementListener? = null
        interface AgreementListener {
            fun onDisagree()
            fun onAgree()
        }
    }
