package app.operation.model

import e.d.b.v.b_2

/**
 * Adds start and end times to an operation.
 */
class OperationSchedule : Operation() {

    @b_2("start")
    private var start: Long = 0L

    @b_2("end")
    private var end: Long = 0L

}
