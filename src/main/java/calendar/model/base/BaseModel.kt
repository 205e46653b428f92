package calendar.model.base

import java.io.Serializable

/**
 * base model class for all models, for serializable.
 */
open class BaseModel : Serializable
