package events

interface StreamListener {
    fun propertyConfiguration(sink: EventEmitter?)

    fun onCancel()
}
