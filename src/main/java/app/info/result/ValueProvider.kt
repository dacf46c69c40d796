/*
 * Base for value sources: subclasses implement fetchValue, and callers use getValue, which runs it
 * through resolveValue to catch failures and reject empty strings.
 */
package app.info.result

/**
 * 值提供抽象类。
 *
 * 将参数值获取、异常捕获与空值处理统一封装。
 *
 */
abstract class ValueProvider {
    /**
     * 实际由子类定义的参数值获取方式。
     * @return InfoResult 获取结果，可包含值或错误信息。
     */
    protected abstract fun fetchValue(): InfoResult

    /**
     * 封装获取流程并统一异常与空值处理。
     * 任何异常均转为 UNSUPPORTED_OR_DEPRECATED。
     * @return InfoResult 最终的结果或错误。
     */
    private fun resolveValue(): InfoResult {
        // runCatching catches any Throwable from fetchValue, so a failing provider returns
        // UNSUPPORTED_OR_DEPRECATED instead of propagating the error.
        return runCatching {
            // Only StringValue gets the emptiness check; arrays, booleans and ErrorResults pass
            // through unchanged.
            when (val result = fetchValue()) {
                is InfoResult.ResultFactory.StringValue -> result.handleEmptyString()
                else -> result
            }
        }.getOrElse {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
    }

    /**
     * 非空字符串原样作为结果返回，否则标记为 NULL_OR_BLANK。
     * @return InfoResult 原字符串结果或空值错误。
     */
    private fun InfoResult.ResultFactory.StringValue.handleEmptyString(): InfoResult {
        // Only an empty string is rejected; a whitespace-only value such as " " is not empty and
        // is returned as is.
        return if (value.isNotEmpty()) {
            this
        } else {
            InfoResult.ErrorResult(InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK)
        }
    }

    /**
     * 外部调用入口，返回处理后的 InfoResult。
     * @return InfoResult 封装后的结果。
     */
    fun getValue(): InfoResult = resolveValue()
}
