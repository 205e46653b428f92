package app.rx

/**
 * The characters a request nonce is drawn from.
 */
object NonceGenerator {
    /**
     * 62 characters: digits, then lowercase, then uppercase. The order fixes which index maps to
     * which character.
     */
    val chars: CharArray = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
}
