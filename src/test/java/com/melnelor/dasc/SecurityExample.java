/*
 * Starts the Spring application, takes the app domain service and the authorization service from
 * its context, and chains their results: the new app's guid goes into the first function, and that
 * function's guid becomes the parent of the second. The app must be added before any function,
 * because both functions depend on it. Try-with-resources closes the context when main ends.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.authorization.api.AppDTO;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AuthroizationService;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The README's example: adds an app, a function and a child function, and shows the tree codes,
 * the children and the error of a second app of the same name.
 */
public class SecurityExample {

    public static void main(String[] args) {
        // Turning the banner off and setting root logging to warn keep the console output to the
        // example's own printed lines.
        try (ConfigurableApplicationContext context = SpringApplication.run(SecurityApplication.class,
                "--spring.main.banner-mode=off", "--logging.level.root=warn")) {
            AppDmn appDmn = context.getBean(AppDmn.class);
            AuthroizationService service = context.getBean(AuthroizationService.class);
            AppDTO app = new AppDTO();
            app.setName("人事系统");
            CurrentAction currentAction = new CurrentAction();
            // The guid of the returned app links the functions below to this app.
            String appGuid = appDmn.add(app, currentAction).getGuid();
            // Prints the result that the add call left in this CurrentAction.
            System.out.println("新增应用" + currentAction.getResult());

            FunctionDTO menu = new FunctionDTO();
            menu.setName("员工管理");
            menu.setAppGuid(appGuid);
            Function parent = service.addFunction(menu);
            FunctionDTO button = new FunctionDTO();
            button.setName("新增员工");
            // The child function is given only a parent guid and no app guid.
            button.setParentGuid(parent.getGuid());
            Function child = service.addFunction(button);
            System.out.println(parent.getName() + ": " + parent.getTreeCode() + ", " + child.getName() + ": " + child.getTreeCode());
            for (FunctionDTO function : service.getFunctionChildren(parent.getGuid(), 1, true, appGuid)) {
                System.out.println("getFunctionChildren: " + function.getTreeCode() + " " + function.getName());
            }
            try {
                // Adds the same AppDTO object again with a new CurrentAction. The
                // BusinessException is caught and its message printed, so main still ends normally
                // and the context is closed.
                appDmn.add(app, new CurrentAction());
            } catch (BusinessException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
