export const environment = {
  production: true,
  projectId: '${placeholder.project.designer.project.id}',
  servicePath: '${placeholder.project.xuml.service.path}',
  isAuthenticator: ${placeholder.project.xuml.service.is.authenticator}
};
