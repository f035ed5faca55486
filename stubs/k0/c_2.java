// Stands in for the runtime-permission library's callback (shortened name c_2).
package k0;

import java.util.List;

public interface c_2 {

	/** The granted permissions; all is true when none was denied. */
	void a(List<String> permissions, boolean all);

	/** The denied permissions; never is true when one of them may no longer be asked for. */
	void b(List<String> permissions, boolean never);
}
