package core;

/**
 * 应用对象的代理，DemoApplication.onCreate 中创建并交给基类保存；调用方没有使用它的成员。
 */
public class ApplicationDelegate {
}
